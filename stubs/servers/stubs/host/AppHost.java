/*
 * Drives an Android app under Robolectric as a phone would, from a script of one command per line.
 * main turns its arguments into apphost.* system properties, starts StandIns and runs the nested
 * Phone test through JUnit, exiting with 1 when any failure is reported. Phone.run grants every
 * requested permission, copies kept storage in and launches the first activity. It then runs each
 * command and calls settle, which moves activities the app started or finished onto or off its own
 * back stack of Entry records. Views are looked up in the front window, where a popup comes ahead
 * of a dialog and a dialog ahead of the activity. At the end every stacked activity is destroyed
 * and storage is copied back out.
 */
package stubs.host;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host here: plays the part of the phone. Starts the stand-in servers, launches the
 * manifest's launcher activity (or the activity named on the command line) under Robolectric and
 * reads one command a line from standard input or a file:
 * screen, tap X, longtap X, type ID TEXT, enter ID, touch ID X Y, touch ID up, menu ID, back, wait MS,
 * shot FILE, push JSON, quit
 * (X is a view's id name, its text or its class). Arguments: an activity class, a *.txt file of commands,
 * view:URI (start it with ACTION_VIEW and that data), extra:NAME=VALUE (extra:NAME=int:N). startActivity starts the named activity, finish() returns
 * to the one below, and setResult reaches the caller's onActivityResult.
 */
public class AppHost {

    public static void main(String[] args) throws Exception {
        String script = null;
        for (String arg : args) {
            if (arg.endsWith(".txt")) {
                script = arg;
            } else if (arg.startsWith("view:") || arg.startsWith("extra:")) {
                System.setProperty("apphost." + arg.substring(0, arg.indexOf(':')), arg.substring(arg.indexOf(':') + 1));
            } else {
                System.setProperty("apphost.activity", arg);
            }
        }
        if (script != null) {
            System.setProperty("apphost.script", script);
        }
        StandIns.start();
        Result result = JUnitCore.runClasses(Phone.class);
        result.getFailures().forEach(f -> System.out.println("host failed: " + f.getTrace()));
        StandIns.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** A common phone's screen: 1080x1920 px at xxhdpi. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public static class Phone {

        /** An activity on the back stack and who asked for it with which request code. */
        private static class Entry {
            final ActivityController<? extends Activity> controller;
            final Activity caller;
            final Intent intent;
            final int requestCode;

            Entry(ActivityController<? extends Activity> controller, Activity caller, Intent intent, int requestCode) {
                this.controller = controller;
                this.caller = caller;
                this.intent = intent;
                this.requestCode = requestCode;
            }

            Activity activity() {
                return controller.get();
            }
        }

        private final Deque<Entry> stack = new ArrayDeque<>();
        private final PrintStream out = System.out;
        private final java.util.Set<Notification> notificationsSeen = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
        private boolean fingerDown;
        private float lastTouchX, lastTouchY;

        @Test
        public void run() throws Exception {
            Context app = RuntimeEnvironment.getApplication();
            // A phone has an id of its own; the app hashes it into its requests.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
            // The user allows what the app asks for.
            String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
            String name = System.getProperty("apphost.activity");
            Intent intent;
            if (name == null) {
                intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            } else {
                intent = new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
            }
            if (System.getProperty("apphost.view") != null) {
                intent.setAction(Intent.ACTION_VIEW).setData(android.net.Uri.parse(System.getProperty("apphost.view")));
            }
            if (System.getProperty("apphost.extra") != null) {
                String[] extra = System.getProperty("apphost.extra").split("=", 2);
                if (extra[1].startsWith("int:")) {
                    intent.putExtra(extra[0], Integer.parseInt(extra[1].substring(4)));
                } else {
                    intent.putExtra(extra[0], extra[1]);
                }
            }
            storage(app, true);
            // On a phone the kept storage is there before the app starts: read it again as the
            // app did at its start.
            android.content.Context base = ((android.content.ContextWrapper) app).getBaseContext();
            base.getClass().getMethod("reloadSharedPreferences").invoke(base);
            com.zalritra.ixsavex.AppController.loadSettings();
            start(intent, null, -1);
            settle();
            String script = System.getProperty("apphost.script");
            BufferedReader in = new BufferedReader(script != null ? new FileReader(script) : new InputStreamReader(System.in));
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                out.println("> " + line);
                try {
                    if (!command(line)) {
                        break;
                    }
                } catch (Throwable e) {
                    out.println("error: " + e);
                    e.printStackTrace(out);
                }
                settle();
                if (stack.isEmpty()) {
                    out.println("(no activity left)");
                    break;
                }
            }
            while (!stack.isEmpty()) {
                stack.pop().controller.pause().stop().destroy();
            }
            shadowOf(Looper.getMainLooper()).idle();
            storage(app, false);
        }

        /**
         * The phone's storage outlives a run: the app's data (preferences, files) and its external
         * files (replays) are kept in target/stand-ins/phone (or -Dapphost.storage=DIR).
         */
        private void storage(Context app, boolean load) throws java.io.IOException {
            java.nio.file.Path kept = java.nio.file.Paths.get(System.getProperty("apphost.storage", "target/stand-ins/phone"));
            java.nio.file.Path[][] pairs = {
                    {kept.resolve("data"), java.nio.file.Paths.get(app.getApplicationInfo().dataDir)},
                    {kept.resolve("external"), app.getExternalFilesDir(null).toPath()}};
            for (java.nio.file.Path[] pair : pairs) {
                java.nio.file.Path from = load ? pair[0] : pair[1];
                java.nio.file.Path to = load ? pair[1] : pair[0];
                if (!java.nio.file.Files.isDirectory(from)) {
                    continue;
                }
                if (!load && java.nio.file.Files.isDirectory(to)) {
                    // What the app deleted is gone from the phone too.
                    try (java.util.stream.Stream<java.nio.file.Path> old = java.nio.file.Files.walk(to)) {
                        old.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(java.io.File::delete);
                    }
                }
                try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(from)) {
                    for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files::iterator) {
                        java.nio.file.Path target = to.resolve(from.relativize(file).toString());
                        if (java.nio.file.Files.isDirectory(file)) {
                            java.nio.file.Files.createDirectories(target);
                        } else {
                            java.nio.file.Files.copy(file, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING, java.nio.file.StandardCopyOption.COPY_ATTRIBUTES);
                        }
                    }
                }
            }
            if (load) {
                out.println("(phone storage: " + kept.toAbsolutePath() + "; replays go in " + kept.resolve("external/replays").toAbsolutePath() + ")");
            }
        }

        private boolean command(String line) throws Exception {
            String[] parts = line.split("\\s+", 2);
            String arg = parts.length > 1 ? parts[1] : "";
            switch (parts[0]) {
                case "screen":
                    screen();
                    return true;
                case "tap":
                    tap(find(arg), false);
                    return true;
                case "longtap":
                    tap(find(arg), true);
                    return true;
                case "type": {
                    String[] idText = arg.split("\\s+", 2);
                    type(find(idText[0]), idText.length > 1 ? idText[1] : "");
                    return true;
                }
                case "enter": {
                    TextView field = (TextView) find(arg);
                    field.onEditorAction(field.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
                    return true;
                }
                case "touch": {
                    String[] at = arg.split("\\s+");
                    touch(find(at[0]), at);
                    return true;
                }
                case "menu":
                    menu(arg);
                    return true;
                case "back":
                    back();
                    return true;
                case "wait":
                    waitFor(Long.parseLong(arg));
                    return true;
                case "shot":
                    shot(arg);
                    return true;
                case "push":
                    StandIns.push(top(), arg);
                    return true;
                case "quit":
                    return false;
                default:
                    out.println("unknown command: " + parts[0]);
                    return true;
            }
        }

        // ---- the phone: activities, results, dialogs

        private void start(Intent intent, Activity caller, int requestCode) throws Exception {
            String cls = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
            // Android would resolve an intent with no component to whatever activity declares a
            // matching filter. Here such an intent is only printed and dropped, so nothing is
            // pushed and a caller that asked for a result never gets one.
            if (cls == null) {
                out.println("(intent for another app: " + intent + ")");
                return;
            }
            Entry top = stack.peek();
            // Only the top entry is compared. On a phone, FLAG_ACTIVITY_CLEAR_TOP or
            // REORDER_TO_FRONT also reach an instance deeper in the task. Here such an intent
            // pushes a new instance whenever the class on top differs.
            if (top != null && top.activity().getClass().getName().equals(cls)
                    && (intent.getFlags() & (Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP)) != 0) {
                top.controller.newIntent(intent);
                return;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(cls);
            if (top != null) {
                top.controller.pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            if (top != null) {
                top.controller.stop();
            }
            stack.push(new Entry(controller, caller, intent, requestCode));
            out.println("(started " + type.getSimpleName() + ")");
        }

        /** Runs what is due on the main looper, then starts and finishes activities as asked. */
        private void settle() throws Exception {
            for (int round = 0; round < 20; round++) {
                shadowOf(Looper.getMainLooper()).idle();
                boolean changed = false;
                Entry top = stack.peek();
                if (top == null) {
                    return;
                }
                // Every start is recorded with the application; one for a result also with its code.
                Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (started != null) {
                    ShadowActivity.IntentForResult forResult = shadowOf(top.activity()).peekNextStartedActivityForResult();
                    int requestCode = -1;
                    if (forResult != null && forResult.intent.filterEquals(started)) {
                        shadowOf(top.activity()).getNextStartedActivityForResult();
                        requestCode = forResult.requestCode;
                    }
                    start(started, top.activity(), requestCode);
                    changed = true;
                }
                Entry current = stack.peek();
                if (current != null && current.activity().isFinishing()) {
                    finishTop();
                    changed = true;
                }
                if (!changed) {
                    break;
                }
            }
            reportToasts();
            reportNotifications();
        }

        private void finishTop() {
            Entry done = stack.pop();
            ShadowActivity shadow = shadowOf(done.activity());
            done.controller.pause().stop().destroy();
            out.println("(finished " + done.activity().getClass().getSimpleName() + ")");
            Entry below = stack.peek();
            if (below == null) {
                return;
            }
            // A result reaches the caller only when the caller is the entry directly below. On a
            // phone it would also arrive later, when a caller deeper in the stack comes back to
            // the front; here it is lost.
            if (done.requestCode >= 0 && done.caller == below.activity()) {
                shadowOf(below.activity()).receiveResult(done.intent, shadow.getResultCode(), shadow.getResultIntent());
            }
            below.controller.restart().resume();
        }

        private Activity top() {
            return stack.peek() != null ? stack.peek().activity() : null;
        }

        private Dialog shownDialog() {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                Context owner = dialogs.get(i).getContext();
                while (!(owner instanceof Activity) && owner instanceof android.content.ContextWrapper) {
                    owner = ((android.content.ContextWrapper) owner).getBaseContext();
                }
                if (dialogs.get(i).isShowing() && owner == top()) {
                    return dialogs.get(i);
                }
            }
            return null;
        }

        private PopupWindow shownPopup() {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing() ? popup : null;
        }

        /** The window in front: a popup, a dialog or the activity. */
        private View window() {
            PopupWindow popup = shownPopup();
            if (popup != null) {
                return popup.getContentView().getRootView();
            }
            ListPopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
            if (list != null && list.isShowing() && list.getListView() != null) {
                return list.getListView();
            }
            Dialog dialog = shownDialog();
            if (dialog != null) {
                return dialog.getWindow().getDecorView();
            }
            return top().getWindow().getDecorView();
        }

        private void back() {
            PopupWindow popup = shownPopup();
            Dialog dialog = shownDialog();
            if (popup != null) {
                popup.dismiss();
                return;
            }
            // The back key, down and up, as a phone sends it; what the window doesn't take goes on to onBackPressed.
            for (int action : new int[]{android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP}) {
                android.view.KeyEvent key = new android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_BACK);
                if (dialog != null) {
                    dialog.dispatchKeyEvent(key);
                } else {
                    top().dispatchKeyEvent(key);
                }
            }
        }

        // ---- commands on views

        private void screen() {
            PopupWindow popup = shownPopup();
            Dialog dialog = shownDialog();
            String what = popup != null ? "popup" : dialog != null ? "dialog " + dialog.getClass().getSimpleName() : "activity";
            out.println("[" + top().getClass().getSimpleName() + "] " + what
                    + (top().getTitle() != null && popup == null && dialog == null ? " \"" + top().getTitle() + "\"" : ""));
            dump(window(), 1);
        }

        private void dump(View view, int depth) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            String id = idName(view);
            String text = text(view);
            boolean leaf = !(view instanceof ViewGroup) || view instanceof AdapterView;
            if (id != null || text != null || leaf && view.isClickable()) {
                StringBuilder line = new StringBuilder("  ".repeat(depth));
                line.append(view.getClass().getSimpleName());
                if (id != null) {
                    line.append(" #").append(id);
                }
                if (text != null) {
                    line.append(" \"").append(text).append('"');
                }
                if (view instanceof CompoundButton) {
                    line.append(((CompoundButton) view).isChecked() ? " [x]" : " [ ]");
                }
                if (view instanceof SeekBar) {
                    line.append(" =").append(((SeekBar) view).getProgress());
                }
                if (!view.isEnabled()) {
                    line.append(" (disabled)");
                }
                out.println(line);
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    dump(group.getChildAt(i), depth + 1);
                }
            }
        }

        private String idName(View view) {
            if (view.getId() == View.NO_ID || view.getId() < 0x7f000000) {
                return null;
            }
            try {
                return view.getResources().getResourceEntryName(view.getId());
            } catch (Exception e) {
                return null;
            }
        }

        private String text(View view) {
            if (view instanceof Spinner && ((Spinner) view).getSelectedItem() != null) {
                return String.valueOf(((Spinner) view).getSelectedItem());
            }
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                if (text.length() == 0 && ((TextView) view).getHint() != null) {
                    return "(" + ((TextView) view).getHint() + ")";
                }
                return text.length() > 0 ? text.toString().replace("\n", " / ") : null;
            }
            return view.getContentDescription() != null ? view.getContentDescription().toString() : null;
        }

        private View find(String key) {
            List<View> all = new ArrayList<>();
            collect(window(), all);
            for (View view : all) {
                if (key.equals(idName(view))) {
                    return view;
                }
            }
            // A view without a name, by its class (the window's only EditText, say).
            for (View view : all) {
                if (key.equals(view.getClass().getSimpleName())) {
                    return view;
                }
            }
            for (View view : all) {
                String text = text(view);
                if (text != null && text.equals(key)) {
                    return view;
                }
            }
            for (View view : all) {
                String text = text(view);
                if (text != null && text.toLowerCase().contains(key.toLowerCase())) {
                    return view;
                }
            }
            throw new IllegalArgumentException("no view " + key);
        }

        private void collect(View view, List<View> all) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            all.add(view);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    collect(group.getChildAt(i), all);
                }
            }
        }

        private void tap(View view, boolean longTap) {
            if (!view.isEnabled()) {
                out.println("(disabled)");
                return;
            }
            // A row of a list is tapped through its list, as a finger does.
            View row = view;
            while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
                if (row.isClickable() || (longTap && row.isLongClickable())) {
                    break;
                }
                row = (View) row.getParent();
            }
            if (row.getParent() instanceof AdapterView && !row.isClickable()) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                if (longTap) {
                    AdapterView.OnItemLongClickListener listener = list.getOnItemLongClickListener();
                    if (listener != null) {
                        listener.onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
                    }
                } else {
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                }
                return;
            }
            if (longTap) {
                row.performLongClick();
            } else {
                row.performClick();
            }
        }

        private void type(View view, String text) {
            if (view instanceof Spinner) {
                Spinner spinner = (Spinner) view;
                for (int i = 0; i < spinner.getCount(); i++) {
                    if (String.valueOf(spinner.getItemAtPosition(i)).equalsIgnoreCase(text)) {
                        spinner.setSelection(i);
                        return;
                    }
                }
                throw new IllegalArgumentException("no item " + text);
            }
            if (view instanceof SeekBar) {
                ((SeekBar) view).setProgress(Integer.parseInt(text));
                return;
            }
            TextView field = (TextView) view;
            field.requestFocus();
            field.setText(text);
            if (text.endsWith("\n")) {
                field.onEditorAction(0);
            }
        }

        /** touch ID X Y: a finger down (or moved) at X,Y of the view; touch ID up: the finger lifted. */
        private void touch(View view, String[] at) {
            long now = android.os.SystemClock.uptimeMillis();
            MotionEvent event;
            if (at[1].equals("up")) {
                event = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, lastTouchX, lastTouchY, 0);
                fingerDown = false;
            } else {
                lastTouchX = Float.parseFloat(at[1]);
                lastTouchY = Float.parseFloat(at[2]);
                event = MotionEvent.obtain(now, now, fingerDown ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_DOWN, lastTouchX, lastTouchY, 0);
                fingerDown = true;
            }
            view.dispatchTouchEvent(event);
            event.recycle();
        }

        private void menu(String idName) {
            Activity activity = top();
            int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
            if (id == 0) {
                throw new IllegalArgumentException("no menu item " + idName);
            }
            if (!shadowOf(activity).clickMenuItem(id)) {
                out.println("(menu item not handled)");
            }
        }

        private void waitFor(long millis) throws InterruptedException {
            long end = System.currentTimeMillis() + millis;
            // Looper time moves in 16 ms steps tied to the wall clock, so posted work runs in
            // batches rather than at its exact due time as on a phone. Any positive wait under 16
            // ms still takes one full step, and a wait of 0 runs nothing.
            while (System.currentTimeMillis() < end) {
                Thread.sleep(16);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            }
        }

        private void shot(String file) throws Exception {
            View root = window();
            if (root.getWidth() == 0) {
                // A phone gives the window the screen size set by the qualifiers, 360x640 dp at
                // xxhdpi, that is 1080x1920 px. A root that was never laid out is measured here at
                // a fixed 480x800 px instead, so such a shot is smaller than the screen.
                root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 480, 800);
            }
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream stream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            out.println("(saved " + file + ")");
        }

        private void reportToasts() {
            Toast toast = ShadowToast.getLatestToast();
            if (toast != null) {
                String text = ShadowToast.getTextOfLatestToast();
                if (text == null && toast.getView() != null) {
                    List<View> views = new ArrayList<>();
                    collect(toast.getView(), views);
                    StringBuilder texts = new StringBuilder();
                    for (View view : views) {
                        if (view instanceof TextView && text(view) != null) {
                            texts.append(texts.length() > 0 ? " / " : "").append(text(view));
                        }
                    }
                    text = texts.toString();
                }
                out.println("toast: " + text);
                ShadowToast.reset();
            }
        }

        private void reportNotifications() {
            NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            for (Notification notification : shadowOf(manager).getAllNotifications()) {
                if (notificationsSeen.add(notification)) {
                    Bundle extras = notification.extras;
                    out.println("notification: " + extras.getCharSequence(Notification.EXTRA_TITLE) + " - " + extras.getCharSequence(Notification.EXTRA_TEXT));
                }
            }
        }
    }
}
