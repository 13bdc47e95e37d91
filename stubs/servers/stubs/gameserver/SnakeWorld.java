package stubs.gameserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The world of the stand-in game server: a square arena with food and snakes (players and bots).
 * A snake's head turns toward its target point and the body follows it; eating food grows the
 * snake; a head touching another snake kills the smaller of the two, whose body turns into food.
 */
final class SnakeWorld {

    static final int HALF_SIZE = 2000;
    static final int FOOD_COUNT = 600;
    static final int HUNT_RANGE = 700;
    static final int BOT_COUNT = 4;
    static final float SPEED = 8f;
    static final float TURN = 0.15f;
    private static final String[] BOT_NAMES = {"Viper", "Mamba", "Cobra", "Python"};
    private static final String[] BOT_SKINS = {"panda", "fox", "tiger", "owl"};

    static class Cell {
        final int id;
        float x, y;
        int size;
        final int rgb;

        Cell(int id, float x, float y, int size, int rgb) {
            this.id = id;
            this.x = x;
            this.y = y;
            this.size = size;
            this.rgb = rgb;
        }

        boolean touches(Cell other) {
            float dx = x - other.x, dy = y - other.y, reach = size + other.size;
            return dx * dx + dy * dy < reach * reach;
        }
    }

    static class Segment extends Cell {
        final Snake snake;
        final int index;

        Segment(int id, Snake snake, int index, float x, float y) {
            super(id, x, y, snake.segmentSize(), snake.rgb);
            this.snake = snake;
            this.index = index;
        }
    }

    static class Snake {
        final int playerId;
        final String name, skin;
        final int rgb;
        final boolean bot;
        final List<Segment> segments = new ArrayList<>();
        float angle, targetX, targetY;
        boolean boost;
        int score;
        int boostTicks;

        Snake(int playerId, String name, String skin, int rgb, boolean bot) {
            this.playerId = playerId;
            this.name = name;
            this.skin = skin;
            this.rgb = rgb;
            this.bot = bot;
        }

        Segment head() {
            return segments.get(0);
        }

        /** Radius of every segment, a multiple of 3 (the body packet sends size / 3). */
        int segmentSize() {
            return 24 + 3 * Math.min(score / 10, 20);
        }

        int wantedLength() {
            return Math.min(8 + score / 3, 150);
        }
    }

    final Random random = new Random();
    final Map<Integer, Cell> cells = new HashMap<>();
    final List<Cell> food = new ArrayList<>();
    final List<Snake> snakes = new ArrayList<>();
    /** Pairs (eater id, eaten id) of this tick. */
    final List<int[]> eats = new ArrayList<>();
    private final Map<Snake, Integer> botRespawn = new HashMap<>();
    private int nextId = 0;
    private int nextPlayerId = 0;

    SnakeWorld() {
        for (int i = 0; i < BOT_COUNT; i++) {
            Snake bot = spawn(newPlayerId(), BOT_NAMES[i], BOT_SKINS[i], true);
            bot.score = 30 + random.nextInt(90);
        }
        addFood();
    }

    int newPlayerId() {
        return ++nextPlayerId;
    }

    /** Cell ids stay within 1..65535 (the hats packet sends them as u16); free ids are reused. */
    private int newCellId() {
        do {
            nextId = nextId % 0xFFFF + 1;
        } while (cells.containsKey(nextId));
        return nextId;
    }

    Snake spawn(int playerId, String name, String skin, boolean bot) {
        Snake snake = new Snake(playerId, name, skin, 0x404040 | random.nextInt(0xFFFFFF), bot);
        // Tries for a spot out of the bots' hunting range, then for one clear of other snakes, so
        // a new snake does not die at once.
        float x, y;
        int tries = 0;
        do {
            x = randomCoordinate();
            y = randomCoordinate();
        } while (++tries < 100 && nearSnake(x, y, tries < 50 ? HUNT_RANGE : 300));
        snake.angle = (float) (random.nextFloat() * Math.PI * 2);
        snake.targetX = x;
        snake.targetY = y;
        snake.segments.add(newSegment(snake, x, y));
        snakes.add(snake);
        return snake;
    }

    private boolean nearSnake(float x, float y, float distance) {
        for (Snake other : snakes) {
            for (Segment segment : other.segments) {
                float dx = segment.x - x, dy = segment.y - y;
                if (dx * dx + dy * dy < distance * distance) {
                    return true;
                }
            }
        }
        return false;
    }

    private Segment newSegment(Snake snake, float x, float y) {
        Segment segment = new Segment(newCellId(), snake, snake.segments.size(), x, y);
        cells.put(segment.id, segment);
        return segment;
    }

    private float randomCoordinate() {
        return (random.nextFloat() * 2 - 1) * (HALF_SIZE - 300);
    }

    private void addFood() {
        while (food.size() < FOOD_COUNT) {
            dropFood(randomCoordinate(), randomCoordinate());
        }
    }

    private void dropFood(float x, float y) {
        Cell pellet = new Cell(newCellId(), x, y, 10 + 3 * random.nextInt(3), 0x404040 | random.nextInt(0xFFFFFF));
        cells.put(pellet.id, pellet);
        food.add(pellet);
    }

    void tick() {
        eats.clear();
        for (Snake snake : new ArrayList<>(snakes)) {
            if (snake.bot) {
                steerBot(snake);
            }
            move(snake);
            eat(snake);
        }
        for (Snake snake : new ArrayList<>(snakes)) {
            if (snakes.contains(snake)) {
                collide(snake);
            }
        }
        for (Snake snake : snakes) {
            resize(snake);
        }
        for (Map.Entry<Snake, Integer> entry : new ArrayList<>(botRespawn.entrySet())) {
            if (entry.getValue() <= 1) {
                botRespawn.remove(entry.getKey());
                Snake bot = spawn(newPlayerId(), entry.getKey().name, entry.getKey().skin, true);
                bot.score = 30 + random.nextInt(90);
            } else {
                entry.setValue(entry.getValue() - 1);
            }
        }
        addFood();
    }

    /** Bots hunt (boosting) a smaller player's head nearby, else go for the nearest food, and keep off the border. */
    private void steerBot(Snake bot) {
        Segment head = bot.head();
        Cell goal = null;
        float best = HUNT_RANGE * HUNT_RANGE;
        for (Snake other : snakes) {
            if (!other.bot && other.segments.size() < bot.segments.size()) {
                float d = distance2(head, other.head());
                if (d < best) {
                    best = d;
                    goal = other.head();
                }
            }
        }
        bot.boost = goal != null;
        if (goal == null) {
            best = Float.MAX_VALUE;
            for (Cell pellet : food) {
                float d = distance2(head, pellet);
                if (d < best) {
                    best = d;
                    goal = pellet;
                }
            }
        }
        if (goal != null) {
            bot.targetX = goal.x;
            bot.targetY = goal.y;
        }
        if (Math.abs(head.x) > HALF_SIZE - 300 || Math.abs(head.y) > HALF_SIZE - 300) {
            bot.targetX = 0;
            bot.targetY = 0;
        }
    }

    private static float distance2(Cell a, Cell b) {
        float dx = a.x - b.x, dy = a.y - b.y;
        return dx * dx + dy * dy;
    }

    private void move(Snake snake) {
        Segment head = snake.head();
        double wanted = Math.atan2(snake.targetY - head.y, snake.targetX - head.x);
        double turn = Math.IEEEremainder(wanted - snake.angle, Math.PI * 2);
        snake.angle += (float) Math.max(-TURN, Math.min(TURN, turn));

        // Boosting doubles the speed and costs one point (dropped as food) every 8 ticks.
        boolean boosting = snake.boost && snake.score > 0;
        float speed = boosting ? SPEED * 2 : SPEED;
        if (boosting && ++snake.boostTicks % 8 == 0) {
            snake.score--;
            Segment tail = snake.segments.get(snake.segments.size() - 1);
            dropFood(tail.x, tail.y);
        }
        float limit = HALF_SIZE - head.size;
        head.x = Math.max(-limit, Math.min(limit, head.x + (float) Math.cos(snake.angle) * speed));
        head.y = Math.max(-limit, Math.min(limit, head.y + (float) Math.sin(snake.angle) * speed));

        for (int i = 1; i < snake.segments.size(); i++) {
            Segment previous = snake.segments.get(i - 1), segment = snake.segments.get(i);
            float dx = segment.x - previous.x, dy = segment.y - previous.y;
            float length = (float) Math.sqrt(dx * dx + dy * dy);
            float spacing = segment.size * 0.6f;
            if (length > spacing) {
                segment.x = previous.x + dx / length * spacing;
                segment.y = previous.y + dy / length * spacing;
            }
        }
    }

    private void eat(Snake snake) {
        Segment head = snake.head();
        for (int i = food.size() - 1; i >= 0; i--) {
            Cell pellet = food.get(i);
            if (head.touches(pellet)) {
                food.remove(i);
                cells.remove(pellet.id);
                eats.add(new int[]{head.id, pellet.id});
                snake.score++;
            }
        }
    }

    private void collide(Snake snake) {
        Segment head = snake.head();
        for (Snake other : new ArrayList<>(snakes)) {
            if (other == snake) {
                continue;
            }
            for (Segment segment : other.segments) {
                if (head.touches(segment)) {
                    kill(snake.segments.size() > other.segments.size() ? other : snake);
                    return;
                }
            }
        }
    }

    /** Grows the tail toward the wanted length, or shortens it, and sets the segment size. */
    private void resize(Snake snake) {
        int size = snake.segmentSize();
        while (snake.segments.size() < snake.wantedLength()) {
            Segment tail = snake.segments.get(snake.segments.size() - 1);
            snake.segments.add(newSegment(snake, tail.x, tail.y));
        }
        while (snake.segments.size() > snake.wantedLength() && snake.segments.size() > 1) {
            cells.remove(snake.segments.remove(snake.segments.size() - 1).id);
        }
        for (Segment segment : snake.segments) {
            segment.size = size;
        }
    }

    void kill(Snake snake) {
        snakes.remove(snake);
        for (Segment segment : snake.segments) {
            cells.remove(segment.id);
            if (segment.index % 2 == 0) {
                dropFood(segment.x, segment.y);
            }
        }
        if (snake.bot) {
            botRespawn.put(snake, 75);
        }
    }

    void remove(Snake snake) {
        snakes.remove(snake);
        for (Segment segment : snake.segments) {
            cells.remove(segment.id);
        }
    }

    boolean alive(Snake snake) {
        return snake != null && snakes.contains(snake);
    }
}
