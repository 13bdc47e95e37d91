/*
 * Holds the game's fixed skin and pet name tables as constants of one interface, so any class can
 * read them by name or by implementing it. The string sets blobSkins, extraNames, celebrityNames
 * and virusNames serve membership checks. wordSkins and holidaySkins keep an order, while
 * skinRegistry and petNames map numbers to names. Two empty HashMaps, keyed by name and by id,
 * hold a second SkinItem type. Most collections are filled by double-brace initializers when the
 * interface is first initialized. The references are final, but the collections stay mutable and
 * are shared by every reader.
 */
package app.ui2;

import com.badlogic.gdx.utils.IntMap;

import com.zalritra.ixsavex.Models.SkinItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeMap;


/**
 * Every field below is implicitly public, static and final, so each initializer runs once, in the
 * order written, when the interface is initialized. A field whose initializer reads another field,
 * as virusNames reads pIds and mcNames, must therefore be declared after it.
 */
public interface SkinCatalog {

    /**
     * A HashSet gives constant-time contains checks and keeps no order. The double-brace form
     * makes an anonymous HashSet subclass whose instance initializer adds the two names. Those
     * names are matched exactly and case-sensitively.
     */
    HashSet<String> blobSkins = new HashSet<String>() {{
        this.add("blob");
        this.add("blobio");
    }};

    /**
     * The free skins (assets skins/free) that are locked until the game is shared; SkinCache keeps
     * the unlocks.
     */
    HashSet<String> extraNames = new HashSet<String>() {
        {
            // Only these two names are in the set, so contains returns false for any other string,
            // including a differently cased one such as "Purple".
            add("purple");
            add("yellow");
        }
    };

    /**
     * An exact-string set of twenty entries. HashSet matching uses String.equals, so a lookup only
     * succeeds when the caller's text matches in case, spacing and punctuation.
     */
    HashSet<String> celebrityNames = new HashSet<String>() {{
        add("berlusconi");
        add("blatter");
        add("boris");
        add("bush");
        add("cameron");
        add("chavez");
        add("clinton");
        add("dilma");
        add("fidel");
        add("hillary");
        add("hollande");
        // The entry keeps its inner space and hyphen, so a lookup written with an underscore in
        // place of the space, or without the hyphen, finds nothing.
        add("kim jong-un");
        add("merkel");
        add("obama");
        add("palin");
        add("putin");
        add("queen");
        add("trump");
        add("tsipras");
        add("jobs");
    }};
    /**
     * Unlike the sets, an ArrayList keeps insertion order and index access, so apple stays at
     * index 0 and army at index 4. contains on it is a linear scan over the five entries, and a
     * repeated add would be kept as a second element.
     */
    ArrayList<String> wordSkins = new ArrayList<String>() {{
        add("apple");
        add("appleface");
        add("astronaut");
        add("banana");
        add("army");
    }};

    /**
     * Three ids that are kept as their own array and also copied into virusNames below.
     */
    String[] pIds = new String[]{"p1", "p2", "p3"};
    /**
     * Two names kept as their own array and also merged into virusNames, so both spellings count
     * as members of that set.
     */
    String[] mcNames = new String[]{"mc", "mc_active"};
    /**
     * The union of two fixed names with every element of pIds and mcNames, giving seven strings in
     * all because none repeat. An added name that duplicated an existing one would collapse into a
     * single set entry.
     */
    HashSet<String> virusNames = new HashSet<String>() {{
        add("_virus");
        add("_virus_booster");
        // Reads pIds while the anonymous initializer runs. Because pIds is declared above, it is
        // already assigned here. A field declared later would still be null at this point, and
        // Arrays.asList would throw a NullPointerException.
        addAll(Arrays.asList(pIds));
        addAll(Arrays.asList(mcNames));
    }};


    /**
     * A libGDX IntMap stores entries under primitive int keys without boxing, and its get returns
     * null for a key it lacks. Each entry is a new imported SkinItem built from a number and a
     * name, then passed together with the map itself to SkinMaps.putByKey, which does the storing.
     * The numbers rise from 209 to 509 with gaps, such as 210, 211 and 213, left out.
     */
    IntMap<SkinItem> skinRegistry = new IntMap<SkinItem>() {{
        // this inside the double-brace initializer is the IntMap being built, not SkinCatalog,
        // which is why it can be passed straight to putByKey before the field is assigned.
        SkinMaps.putByKey(this, new SkinItem(209,"frenchfries"));
        SkinMaps.putByKey(this, new SkinItem(212,"monster"));
        SkinMaps.putByKey(this, new SkinItem(215,"mummy"));
        SkinMaps.putByKey(this, new SkinItem(216,"badger"));
        SkinMaps.putByKey(this, new SkinItem(217,"viper"));
        SkinMaps.putByKey(this, new SkinItem(218,"spacehunter"));
        SkinMaps.putByKey(this, new SkinItem(220,"chupacabra"));
        SkinMaps.putByKey(this, new SkinItem(222,"foxx"));
        SkinMaps.putByKey(this, new SkinItem(223,"jellyface"));
        SkinMaps.putByKey(this, new SkinItem(224,"werewolf"));
        SkinMaps.putByKey(this, new SkinItem(226,"maple"));
        SkinMaps.putByKey(this, new SkinItem(227,"tigerpattern"));
        SkinMaps.putByKey(this, new SkinItem(228,"sly"));
        SkinMaps.putByKey(this, new SkinItem(229,"scarecrow"));
        SkinMaps.putByKey(this, new SkinItem(230,"sunbath"));
        SkinMaps.putByKey(this, new SkinItem(231,"evil"));
        SkinMaps.putByKey(this, new SkinItem(232,"faun"));
        SkinMaps.putByKey(this, new SkinItem(233,"cactus"));
        SkinMaps.putByKey(this, new SkinItem(235,"doge"));
        SkinMaps.putByKey(this, new SkinItem(237,"skull_pirate"));
        SkinMaps.putByKey(this, new SkinItem(238,"acorn"));
        SkinMaps.putByKey(this, new SkinItem(240,"zombie"));
        SkinMaps.putByKey(this, new SkinItem(241,"starfish"));
        SkinMaps.putByKey(this, new SkinItem(242,"blueberry"));
        SkinMaps.putByKey(this, new SkinItem(243,"nuclearr"));
        SkinMaps.putByKey(this, new SkinItem(244,"phantom"));
        SkinMaps.putByKey(this, new SkinItem(246,"jellyblob"));
        SkinMaps.putByKey(this, new SkinItem(248,"joker"));
        SkinMaps.putByKey(this, new SkinItem(249,"ufo"));
        SkinMaps.putByKey(this, new SkinItem(250,"carrot"));
        SkinMaps.putByKey(this, new SkinItem(251,"rocket"));
        SkinMaps.putByKey(this, new SkinItem(252,"diver"));
        SkinMaps.putByKey(this, new SkinItem(253,"juicecan"));
        SkinMaps.putByKey(this, new SkinItem(254,"watermelon"));
        SkinMaps.putByKey(this, new SkinItem(256,"greenman"));
        SkinMaps.putByKey(this, new SkinItem(259,"frog_fighter"));
        SkinMaps.putByKey(this, new SkinItem(262,"bullking"));
        SkinMaps.putByKey(this, new SkinItem(263,"neila"));
        SkinMaps.putByKey(this, new SkinItem(264,"alienx"));
        SkinMaps.putByKey(this, new SkinItem(265,"wolff_"));
        SkinMaps.putByKey(this, new SkinItem(266,"bbear"));
        SkinMaps.putByKey(this, new SkinItem(268,"aprilfool"));
        SkinMaps.putByKey(this, new SkinItem(270,"snowman"));
        SkinMaps.putByKey(this, new SkinItem(272,"halloween"));
        SkinMaps.putByKey(this, new SkinItem(273,"eye"));
        SkinMaps.putByKey(this, new SkinItem(274,"angerball"));
        SkinMaps.putByKey(this, new SkinItem(276,"hamburguer"));
        SkinMaps.putByKey(this, new SkinItem(277,"fallen"));
        SkinMaps.putByKey(this, new SkinItem(278,"cia"));
        SkinMaps.putByKey(this, new SkinItem(280,"smileface"));
        SkinMaps.putByKey(this, new SkinItem(283,"squirrel"));
        SkinMaps.putByKey(this, new SkinItem(284,"spacewolf"));
        SkinMaps.putByKey(this, new SkinItem(285,"comet"));
        SkinMaps.putByKey(this, new SkinItem(288,"cake"));
        SkinMaps.putByKey(this, new SkinItem(289,"boar"));
        SkinMaps.putByKey(this, new SkinItem(290,"evileye"));
        SkinMaps.putByKey(this, new SkinItem(293,"neon_bug"));
        SkinMaps.putByKey(this, new SkinItem(294,"crazy"));
        SkinMaps.putByKey(this, new SkinItem(295,"zombie_dog"));
        SkinMaps.putByKey(this, new SkinItem(297,"power_fighter"));
        SkinMaps.putByKey(this, new SkinItem(298,"frankenstein"));
        SkinMaps.putByKey(this, new SkinItem(299,"nurse"));
        SkinMaps.putByKey(this, new SkinItem(300,"walking_hand"));
        SkinMaps.putByKey(this, new SkinItem(301,"tiny_jack"));
        SkinMaps.putByKey(this, new SkinItem(302,"archer"));
        SkinMaps.putByKey(this, new SkinItem(303,"red_beard"));
        SkinMaps.putByKey(this, new SkinItem(304,"dr_cosmos"));
        SkinMaps.putByKey(this, new SkinItem(305,"reptilian"));
        SkinMaps.putByKey(this, new SkinItem(306,"elf_helper"));
        SkinMaps.putByKey(this, new SkinItem(307,"pretty_fighter"));
        SkinMaps.putByKey(this, new SkinItem(308,"burnman"));
        SkinMaps.putByKey(this, new SkinItem(309,"fighter"));
        SkinMaps.putByKey(this, new SkinItem(310,"hulk"));
        SkinMaps.putByKey(this, new SkinItem(311,"icefish"));
        SkinMaps.putByKey(this, new SkinItem(312,"skull"));
        SkinMaps.putByKey(this, new SkinItem(313,"sock"));
        SkinMaps.putByKey(this, new SkinItem(314,"tangi"));
        SkinMaps.putByKey(this, new SkinItem(315,"trollface"));
        SkinMaps.putByKey(this, new SkinItem(316,"wudu"));
        SkinMaps.putByKey(this, new SkinItem(317,"potent"));
        SkinMaps.putByKey(this, new SkinItem(318,"franky"));
        SkinMaps.putByKey(this, new SkinItem(319,"sad_cat"));
        SkinMaps.putByKey(this, new SkinItem(320,"dr_static"));
        SkinMaps.putByKey(this, new SkinItem(321,"cyber_guard"));
        SkinMaps.putByKey(this, new SkinItem(322,"steam_freak"));
        SkinMaps.putByKey(this, new SkinItem(323,"tor"));
        // werewolf_ is a different string from werewolf at number 224, so each has its own entry.
        // Trailing underscores, as in viper_ and cool_lion_, are part of the name and must be
        // matched exactly.
        SkinMaps.putByKey(this, new SkinItem(324,"werewolf_"));
        SkinMaps.putByKey(this, new SkinItem(325,"anubis"));
        SkinMaps.putByKey(this, new SkinItem(326,"banshee"));
        SkinMaps.putByKey(this, new SkinItem(327,"psycho"));
        SkinMaps.putByKey(this, new SkinItem(328,"skull_samurai"));
        SkinMaps.putByKey(this, new SkinItem(329,"giant_human"));
        SkinMaps.putByKey(this, new SkinItem(330,"devil"));
        SkinMaps.putByKey(this, new SkinItem(331,"mummy_king"));
        SkinMaps.putByKey(this, new SkinItem(332,"night_hunter"));
        SkinMaps.putByKey(this, new SkinItem(333,"moon_ship"));
        SkinMaps.putByKey(this, new SkinItem(334,"gaunt"));
        SkinMaps.putByKey(this, new SkinItem(335,"miasma"));
        SkinMaps.putByKey(this, new SkinItem(336,"scythe"));
        SkinMaps.putByKey(this, new SkinItem(337,"white_owl"));
        SkinMaps.putByKey(this, new SkinItem(338,"green_dragon"));
        SkinMaps.putByKey(this, new SkinItem(339,"cookie_man"));
        SkinMaps.putByKey(this, new SkinItem(340,"insectoid"));
        SkinMaps.putByKey(this, new SkinItem(341,"king_of_lions"));
        SkinMaps.putByKey(this, new SkinItem(342,"viper_"));
        SkinMaps.putByKey(this, new SkinItem(343,"wicked_clown"));
        SkinMaps.putByKey(this, new SkinItem(344,"burly_man"));
        SkinMaps.putByKey(this, new SkinItem(345,"hungry_shark"));
        SkinMaps.putByKey(this, new SkinItem(346,"mustang"));
        SkinMaps.putByKey(this, new SkinItem(347,"blue_raptor"));
        SkinMaps.putByKey(this, new SkinItem(348,"basketball"));
        SkinMaps.putByKey(this, new SkinItem(349,"cool_duck"));
        SkinMaps.putByKey(this, new SkinItem(350,"dead_smile"));
        SkinMaps.putByKey(this, new SkinItem(351,"flying_cork"));
        SkinMaps.putByKey(this, new SkinItem(352,"mechatron"));
        SkinMaps.putByKey(this, new SkinItem(353,"mega_power"));
        SkinMaps.putByKey(this, new SkinItem(355,"sausage"));
        SkinMaps.putByKey(this, new SkinItem(356,"toxic"));
        SkinMaps.putByKey(this, new SkinItem(357,"toco"));
        SkinMaps.putByKey(this, new SkinItem(358,"eagle"));
        SkinMaps.putByKey(this, new SkinItem(359,"monkey"));
        SkinMaps.putByKey(this, new SkinItem(360,"uganda"));
        SkinMaps.putByKey(this, new SkinItem(361,"alone"));
        SkinMaps.putByKey(this, new SkinItem(362,"capricorn"));
        SkinMaps.putByKey(this, new SkinItem(363,"cave_troll"));
        SkinMaps.putByKey(this, new SkinItem(364,"ch_sym"));
        SkinMaps.putByKey(this, new SkinItem(365,"coil"));
        SkinMaps.putByKey(this, new SkinItem(366,"crazy_eye"));
        SkinMaps.putByKey(this, new SkinItem(367,"dragon_"));
        SkinMaps.putByKey(this, new SkinItem(368,"droid"));
        SkinMaps.putByKey(this, new SkinItem(370,"nice_doggy"));
        SkinMaps.putByKey(this, new SkinItem(371,"pinhata"));
        SkinMaps.putByKey(this, new SkinItem(372,"rage"));
        SkinMaps.putByKey(this, new SkinItem(373,"shrieker"));
        SkinMaps.putByKey(this, new SkinItem(374,"soul_hunter"));
        SkinMaps.putByKey(this, new SkinItem(375,"wacky_egg"));
        SkinMaps.putByKey(this, new SkinItem(376,"walrus_art"));
        SkinMaps.putByKey(this, new SkinItem(377,"bull_"));
        SkinMaps.putByKey(this, new SkinItem(378,"awolf"));
        SkinMaps.putByKey(this, new SkinItem(379,"hornet"));
        SkinMaps.putByKey(this, new SkinItem(380,"jelly_bear"));
        SkinMaps.putByKey(this, new SkinItem(381,"rowdy_shroom"));
        SkinMaps.putByKey(this, new SkinItem(382,"silly_griffin"));
        SkinMaps.putByKey(this, new SkinItem(383,"sorceress"));
        SkinMaps.putByKey(this, new SkinItem(385,"tea_time"));
        SkinMaps.putByKey(this, new SkinItem(386,"troldir"));
        SkinMaps.putByKey(this, new SkinItem(387,"wolf_s"));
        SkinMaps.putByKey(this, new SkinItem(388,"bird_mask"));
        SkinMaps.putByKey(this, new SkinItem(389,"geisha"));
        SkinMaps.putByKey(this, new SkinItem(390,"king_lux"));
        SkinMaps.putByKey(this, new SkinItem(391,"mask"));
        SkinMaps.putByKey(this, new SkinItem(392,"nightmare"));
        SkinMaps.putByKey(this, new SkinItem(393,"squirto"));
        SkinMaps.putByKey(this, new SkinItem(394,"metal_ghoul"));
        SkinMaps.putByKey(this, new SkinItem(395,"chip_cookie"));
        SkinMaps.putByKey(this, new SkinItem(396,"chirpy_raptor"));
        SkinMaps.putByKey(this, new SkinItem(397,"kraken_child"));
        SkinMaps.putByKey(this, new SkinItem(398,"orc_warrior"));
        SkinMaps.putByKey(this, new SkinItem(399,"spike_flower"));
        SkinMaps.putByKey(this, new SkinItem(401,"crazy_tree"));
        SkinMaps.putByKey(this, new SkinItem(402,"elven_noble"));
        SkinMaps.putByKey(this, new SkinItem(403,"eye_five"));
        SkinMaps.putByKey(this, new SkinItem(404,"roller_bot"));
        SkinMaps.putByKey(this, new SkinItem(405,"sonic_boom"));
        SkinMaps.putByKey(this, new SkinItem(406,"zombie_party"));
        SkinMaps.putByKey(this, new SkinItem(407,"bitter"));
        SkinMaps.putByKey(this, new SkinItem(408,"forest_spirit"));
        SkinMaps.putByKey(this, new SkinItem(409,"happy_cat"));
        SkinMaps.putByKey(this, new SkinItem(410,"idea"));
        SkinMaps.putByKey(this, new SkinItem(412,"mad_muffin"));
        SkinMaps.putByKey(this, new SkinItem(413,"necktie_cat"));
        SkinMaps.putByKey(this, new SkinItem(414,"pepe_loco"));
        SkinMaps.putByKey(this, new SkinItem(416,"surfin_bird"));
        SkinMaps.putByKey(this, new SkinItem(417,"blue_wolf"));
        SkinMaps.putByKey(this, new SkinItem(418,"cool_lion"));
        SkinMaps.putByKey(this, new SkinItem(419,"ghost_child"));
        SkinMaps.putByKey(this, new SkinItem(420,"steamworld"));
        SkinMaps.putByKey(this, new SkinItem(421,"bat_ball"));
        SkinMaps.putByKey(this, new SkinItem(422,"capn_joe"));
        SkinMaps.putByKey(this, new SkinItem(423,"eagle_alien"));
        SkinMaps.putByKey(this, new SkinItem(424,"fire_face"));
        SkinMaps.putByKey(this, new SkinItem(425,"giant_skull"));
        SkinMaps.putByKey(this, new SkinItem(426,"grumpy_frog"));
        SkinMaps.putByKey(this, new SkinItem(427,"magician_hat"));
        SkinMaps.putByKey(this, new SkinItem(429,"ringmaster"));
        SkinMaps.putByKey(this, new SkinItem(430,"another_dragon"));
        SkinMaps.putByKey(this, new SkinItem(431,"deadly_piranha"));
        SkinMaps.putByKey(this, new SkinItem(432,"dragon_eye"));
        SkinMaps.putByKey(this, new SkinItem(433,"graffiti"));
        SkinMaps.putByKey(this, new SkinItem(434,"kitty_paint"));
        SkinMaps.putByKey(this, new SkinItem(435,"mecha_destroyer"));
        SkinMaps.putByKey(this, new SkinItem(436,"sliced"));
        SkinMaps.putByKey(this, new SkinItem(437,"techno_ninja"));
        SkinMaps.putByKey(this, new SkinItem(438,"wacky_hyena"));
        SkinMaps.putByKey(this, new SkinItem(439,"abyss_monster"));
        SkinMaps.putByKey(this, new SkinItem(440,"bewitched"));
        SkinMaps.putByKey(this, new SkinItem(441,"cool_android"));
        SkinMaps.putByKey(this, new SkinItem(442,"cool_lion_"));
        SkinMaps.putByKey(this, new SkinItem(443,"croco"));
        SkinMaps.putByKey(this, new SkinItem(444,"cyber_monk"));
        SkinMaps.putByKey(this, new SkinItem(445,"cyber_psychic"));
        SkinMaps.putByKey(this, new SkinItem(446,"cyber_punk"));
        SkinMaps.putByKey(this, new SkinItem(447,"death_mouse"));
        SkinMaps.putByKey(this, new SkinItem(448,"electronic_girl"));
        SkinMaps.putByKey(this, new SkinItem(449,"guardian"));
        SkinMaps.putByKey(this, new SkinItem(450,"guinea_pig"));
        SkinMaps.putByKey(this, new SkinItem(451,"killer_mask"));
        SkinMaps.putByKey(this, new SkinItem(452,"mad_jawz"));
        SkinMaps.putByKey(this, new SkinItem(453,"monday_worker"));
        SkinMaps.putByKey(this, new SkinItem(454,"mops"));
        SkinMaps.putByKey(this, new SkinItem(455,"mutant_herb"));
        SkinMaps.putByKey(this, new SkinItem(456,"neptunus_spider"));
        SkinMaps.putByKey(this, new SkinItem(457,"steam_diver"));
        SkinMaps.putByKey(this, new SkinItem(458,"beast_"));
        SkinMaps.putByKey(this, new SkinItem(459,"vamp"));
        SkinMaps.putByKey(this, new SkinItem(460,"sad_cookie"));
        SkinMaps.putByKey(this, new SkinItem(461,"astral_deer"));
        SkinMaps.putByKey(this, new SkinItem(462,"bionic_ram"));
        SkinMaps.putByKey(this, new SkinItem(463,"cat_burglar"));
        SkinMaps.putByKey(this, new SkinItem(464,"cosmic_horse"));
        SkinMaps.putByKey(this, new SkinItem(465,"cybernaut"));
        SkinMaps.putByKey(this, new SkinItem(466,"fox_mask"));
        SkinMaps.putByKey(this, new SkinItem(467,"guard_dog"));
        SkinMaps.putByKey(this, new SkinItem(468,"love_cat"));
        SkinMaps.putByKey(this, new SkinItem(469,"mr_goose"));
        SkinMaps.putByKey(this, new SkinItem(470,"nutcracker"));
        SkinMaps.putByKey(this, new SkinItem(471,"voracious"));
        SkinMaps.putByKey(this, new SkinItem(472,"wide_eye"));
        SkinMaps.putByKey(this, new SkinItem(473,"jackal"));
        SkinMaps.putByKey(this, new SkinItem(474,"baby_trex"));
        SkinMaps.putByKey(this, new SkinItem(475,"garold"));
        SkinMaps.putByKey(this, new SkinItem(476,"gipno"));
        SkinMaps.putByKey(this, new SkinItem(477,"lama"));
        SkinMaps.putByKey(this, new SkinItem(478,"pls_feed"));
        SkinMaps.putByKey(this, new SkinItem(479,"pro_blober"));
        SkinMaps.putByKey(this, new SkinItem(480,"blob_girl"));
        SkinMaps.putByKey(this, new SkinItem(481,"veteran_dog"));
        SkinMaps.putByKey(this, new SkinItem(482,"sprut"));
        SkinMaps.putByKey(this, new SkinItem(483,"lava_monster"));
        SkinMaps.putByKey(this, new SkinItem(484,"kraken_violet"));
        SkinMaps.putByKey(this, new SkinItem(485,"iron_hand"));
        SkinMaps.putByKey(this, new SkinItem(486,"insane_santa"));
        SkinMaps.putByKey(this, new SkinItem(487,"hunter"));
        SkinMaps.putByKey(this, new SkinItem(488,"grizzly"));
        SkinMaps.putByKey(this, new SkinItem(489,"chicken"));
        SkinMaps.putByKey(this, new SkinItem(490,"capitan_rhino"));
        SkinMaps.putByKey(this, new SkinItem(491,"baby_shark"));
        SkinMaps.putByKey(this, new SkinItem(492,"ambitious"));
        SkinMaps.putByKey(this, new SkinItem(493,"big_octopus"));
        SkinMaps.putByKey(this, new SkinItem(494,"clown"));
        SkinMaps.putByKey(this, new SkinItem(495,"cruel_wolf"));
        SkinMaps.putByKey(this, new SkinItem(496,"death_god"));
        SkinMaps.putByKey(this, new SkinItem(497,"detective"));
        SkinMaps.putByKey(this, new SkinItem(498,"dracula"));
        SkinMaps.putByKey(this, new SkinItem(499,"fight_master"));
        SkinMaps.putByKey(this, new SkinItem(500,"flamingo"));
        SkinMaps.putByKey(this, new SkinItem(501,"megamind"));
        SkinMaps.putByKey(this, new SkinItem(502,"occultist"));
        SkinMaps.putByKey(this, new SkinItem(503,"tiger"));
        SkinMaps.putByKey(this, new SkinItem(504,"squad_guard"));
        SkinMaps.putByKey(this, new SkinItem(505,"kraken_mom"));
        SkinMaps.putByKey(this, new SkinItem(506,"orc_cyclops"));
        SkinMaps.putByKey(this, new SkinItem(507,"zombie_"));
        SkinMaps.putByKey(this, new SkinItem(508,"salvador"));
        // Number 509 is the highest in this table and closes its rising sequence.
        SkinMaps.putByKey(this, new SkinItem(509,"monkey_king"));
    }};

    /**
     * Each name appears twice: once with a number from 801 to 830 and once with that number plus
     * 1000, for example hdevil as 802 and 1802. The numbers used are 801 to 806 and 821 to 830,
     * giving 16 names and 32 items.
     */
    ArrayList<SkinItem> holidaySkins = new ArrayList<SkinItem>() {{
        add(new SkinItem(801,"hangry_pumpkin"));
        add(new SkinItem(1801,"hangry_pumpkin"));
        add(new SkinItem(802,"hdevil"));
        add(new SkinItem(1802,"hdevil"));
        add(new SkinItem(803,"hbeast"));
        add(new SkinItem(1803,"hbeast"));
        add(new SkinItem(804,"hwolf"));
        add(new SkinItem(1804,"hwolf"));
        add(new SkinItem(805,"hangry_wolf"));
        add(new SkinItem(1805,"hangry_wolf"));
        add(new SkinItem(806,"hragnarog"));
        add(new SkinItem(1806,"hragnarog"));
        // The new-year entries start at 821, so numbers 807 to 820 are not used in this list.
        add(new SkinItem(821,"ny_champ"));
        add(new SkinItem(1821,"ny_champ"));
        add(new SkinItem(822,"ny_snowman"));
        add(new SkinItem(1822,"ny_snowman"));
        add(new SkinItem(823,"ny_cool_santa"));
        add(new SkinItem(1823,"ny_cool_santa"));
        add(new SkinItem(824,"ny_grinch"));
        add(new SkinItem(1824,"ny_grinch"));
        add(new SkinItem(825,"ny_yeti"));
        add(new SkinItem(1825,"ny_yeti"));
        add(new SkinItem(826,"ny_santa_hat"));
        add(new SkinItem(1826,"ny_santa_hat"));
        add(new SkinItem(827,"ny_deer"));
        add(new SkinItem(1827,"ny_deer"));
        add(new SkinItem(828,"ny_elf"));
        add(new SkinItem(1828,"ny_elf"));
        add(new SkinItem(829,"ny_santa"));
        add(new SkinItem(1829,"ny_santa"));
        add(new SkinItem(830,"ny_snowman_"));
        add(new SkinItem(1830,"ny_snowman_"));
        // Reverses the list in place after all adds. Index 0 becomes (1830, ny_snowman_), index 1
        // becomes (830, ny_snowman_), and the last index, 31, holds (801, hangry_pumpkin). Each
        // pair therefore appears with its 1000-plus number first.
        Collections.reverse(this);
    }};
    
    
    /**
     * A TreeMap keeps keys sorted, so iteration, firstKey and lastKey follow number order, from 1
     * (fly) to 125 (chill_krak), whatever the insertion order. Missing numbers such as 16, 30 or
     * 33 give null from get, while floorKey(16) would give 15.
     */
    TreeMap<Integer, String> petNames = new TreeMap<Integer, String>() {{
        put(1, "fly");
        put(2, "spider");
        put(3, "mouse");
        put(4, "chipmonk");
        put(5, "cute_cat");
        put(6, "cat2");
        put(7, "fish");
        put(8, "blue_kitty");
        put(9, "amber");
        put(10, "carp");
        put(11, "griffin");
        put(12, "small_chick");
        put(13, "small_owl");
        put(14, "lobster");
        put(15, "wasp");
        put(17, "pug");
        put(18, "sea_turtle");
        put(19, "octopus");
        put(20, "bat");
        put(21, "rabbit");
        put(22, "chick");
        put(23, "pingui");
        put(24, "birdie");
        put(25, "lizard");
        put(26, "owl");
        put(27, "fly_killer");
        put(28, "rooster");
        put(29, "cat");
        put(31, "crow");
        put(32, "parrot");
        put(34, "evil_cat");
        put(35, "fox");
        put(37, "cow");
        put(38, "cyclops");
        put(39, "blackcat");
        put(42, "deer");
        // bullking and sly also appear as names in skinRegistry. The two tables are separate
        // collections, so a shared name links no pet number to a skin number.
        put(43, "bullking");
        put(45, "fury_cat");
        put(46, "penguin");
        put(47, "blueswirl");
        put(48, "sly");
        put(49, "husky");
        put(50, "sheep");
        put(53, "cute_panda");
        put(54, "angry_panda");
        put(55, "bear");
        put(56, "bear_");
        put(58, "bearr");
        put(60, "cougar");
        put(62, "wolff");
        put(63, "spirxo");
        put(64, "angry_panda_");
        put(65, "panther");
        put(66, "kempo_tiger");
        put(68, "firebird");
        put(69, "wolf_");
        put(71, "yeti");
        put(72, "lion");
        put(73, "leo");
        put(75, "lion2");
        put(76, "croc");
        put(80, "shark");
        put(81, "colossus");
        put(83, "behemoth");
        put(84, "trex");
        put(85, "mammoth");
        put(86, "elephant");
        put(87, "dragon");
        put(88, "beast");
        put(89, "gorilla");
        put(90, "raptor");
        put(91, "trex_big");
        put(92, "godzilla");
        put(93, "drago");
        put(95, "basilisk");
        put(96, "sentinel");
        put(98, "poseidon");
        put(100, "kraken");
        put(101, "kraken_");
        put(105, "red_fiend");
        put(110, "wendigo");
        put(115, "ice_lord");
        put(118, "medusa");
        put(120, "reaper");
        // The highest key: lastKey() returns 125, and get(125) returns chill_krak.
        put(125, "chill_krak");
    }};
    
    
    /**
     * Starts empty and is keyed by name. Its value type is the app.server SkinItem, written fully
     * qualified because a bare SkinItem in this file means the imported one. The final field only
     * fixes the map reference; entries can still be put and removed, and every reader sees the
     * same map.
     */
    HashMap<String, app.server.SkinItem> lookupByName = new HashMap<String, app.server.SkinItem>();
    /**
     * Same value type as lookupByName, but keyed by boxed Integer ids. get returns null for an
     * absent id, and an int argument is autoboxed before the lookup.
     */
    HashMap<Integer, app.server.SkinItem> lookupById = new HashMap<Integer, app.server.SkinItem>();
    
   
}
