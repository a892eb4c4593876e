package com.dallaza.mbr_android.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.dallaza.mbr_android.view.MBRLoginActivity;
import com.dallaza.mbr_android.view.MBRRootActivity;
import com.dallaza.mbr_android.view.info.MBRTermsAndConditionActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPackageManager;

import net.openid.appauth.RedirectUriReceiverActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/**
 * Plays the phone around the app under Robolectric: starts the servers' stand-in, installs the
 * content providers Android would, answers permission dialogs as a person would, starts the
 * activities the app asks for (handing results back when they finish), and reads the screen.
 */
public class Phone {

    private static final String APP = "com.dallaza.mbr_android";
    private static final String BROWSER = "com.example.browser";
    /** Real milliseconds a step sleeps, and the phone's milliseconds it moves the clock on. */
    private static final int STEP = 10;
    private static final int TICK = 5;

    public static StubServer server;

    /** How a person answers the permission dialogs. */
    public boolean allowPermissions = true;
    /** Intents handed to other apps (store, browser, dialer, mail). */
    public final List<Intent> external = new ArrayList<>();
    /** Documents the person saved through the system's "save as" picker, in order. */
    public final List<File> savedDocuments = new ArrayList<>();
    /** Who signs in when the sign-in page opens in the browser, or which of its links they follow. */
    public String[] signInAs = {"MB1001", "Secret123!"};
    public String signInLink;

    private final List<Object[]> stack = new ArrayList<>();
    private ShadowActivity.PermissionsRequest answered;

    /** A phone with the app installed and its servers reachable, in the state of the data file. */
    public static Phone boot() throws Exception {
        server = StubServer.start();
        server.reset();
        Keystore.install();
        useMainThreadForRetrofit();
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, APP + ".lifecycle-process");
        // FileProvider keeps the folders it serves in a static map; each test has new folders.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        ProviderInfo files = new ProviderInfo();
        files.authority = APP + ".provider";
        files.grantUriPermissions = true;
        Robolectric.buildContentProvider(FileProvider.class).create(files);
        installBrowser();
        installApp("com.example.camera", MediaStore.ACTION_IMAGE_CAPTURE, null);
        installApp("com.example.files", Intent.ACTION_GET_CONTENT, "image/*");
        installApp("com.example.files", Intent.ACTION_CREATE_DOCUMENT, "*/*");
        installApp("com.example.mail", Intent.ACTION_SEND, "*/*");
        installApp("com.example.dialer", Intent.ACTION_DIAL, null);
        return new Phone();
    }

    /**
     * Retrofit posts its callbacks to the main looper only on a phone's VM; it decides once, when
     * its platform class first loads, so that load happens here under the phone's VM name. OkHttp
     * decides the same way and must keep the JVM's platform, so it loads first.
     */
    private static void useMainThreadForRetrofit() throws Exception {
        okhttp3.internal.platform.Platform.Companion.get();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, Phone.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** A web browser the app's sign-in can open (AppAuth looks for a signed package with one). */
    private static void installBrowser() {
        PackageInfo browser = new PackageInfo();
        browser.packageName = BROWSER;
        browser.signatures = new Signature[]{new Signature("0123")};
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(browser);
        ComponentName activity = new ComponentName(BROWSER, BROWSER + ".Browser");
        packages.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        packages.addIntentFilterForActivity(activity, filter);
    }

    /** Another app on the phone that handles this action (the camera, the files app, mail, dialer). */
    private static void installApp(String packageName, String action, String type) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName activity = new ComponentName(packageName, packageName + "." + action.substring(action.lastIndexOf('.') + 1));
        packages.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (type != null) {
            try {
                filter.addDataType(type);
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new IllegalArgumentException(e);
            }
        }
        if (Intent.ACTION_DIAL.equals(action)) {
            filter.addDataScheme("tel");
        }
        packages.addIntentFilterForActivity(activity, filter);
    }

    /**
     * What the other apps do for the app, as a person using them would: the camera takes a photo
     * into the file the app named, the gallery hands back a photo, the "save as" picker gives a new
     * document; their answer comes back to the activity that asked.
     */
    private boolean answerFromOtherApp(Intent intent, int requestCode) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Intent result = null;
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            try (OutputStream out = app.getContentResolver().openOutputStream(intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                out.write(photo());
            }
        } else if (Intent.ACTION_GET_CONTENT.equals(intent.getAction())) {
            File picked = new File(app.getCacheDir(), "IMG_gallery.jpg");
            Files.write(picked.toPath(), photo());
            result = new Intent().setData(FileProvider.getUriForFile(app, APP + ".provider", picked));
        } else if (Intent.ACTION_CREATE_DOCUMENT.equals(intent.getAction())) {
            File folder = new File(app.getCacheDir(), "Documents");
            folder.mkdirs();
            File document = new File(folder, intent.getStringExtra(Intent.EXTRA_TITLE));
            document.createNewFile();
            savedDocuments.add(document);
            result = new Intent().setData(FileProvider.getUriForFile(app, APP + ".provider", document));
        } else {
            return false;
        }
        shadowOf(top()).callOnActivityResult(requestCode, Activity.RESULT_OK, result);
        return true;
    }

    /** A JPEG as a phone's camera writes it. */
    private static byte[] photo() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /**
     * The browser's part of the sign-in: the person fills in the sign-in page (or follows one of
     * its links), and the page's redirect comes back into the app's redirect receiver.
     */
    private void signIn(Intent intent) {
        try {
            HttpURLConnection page = (HttpURLConnection) new URL(intent.getDataString()).openConnection();
            page.setInstanceFollowRedirects(false);
            page.setRequestMethod("POST");
            page.setDoOutput(true);
            String form = signInLink != null ? "action=" + signInLink
                    : "username=" + URLEncoder.encode(signInAs[0], "UTF-8") + "&password=" + URLEncoder.encode(signInAs[1], "UTF-8");
            page.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            String location = page.getHeaderField("Location");
            if (location == null) {
                external.add(intent);
                return;
            }
            Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse(location));
            redirect.addCategory(Intent.CATEGORY_BROWSABLE);
            redirect.setClassName(APP, RedirectUriReceiverActivity.class.getName());
            start(redirect, -1);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the app's icon: the launcher activity starts. */
    public Phone launch() {
        start(new Intent(RuntimeEnvironment.getApplication(), MBRRootActivity.class), -1);
        return this;
    }

    /**
     * Starts the app and signs in the way a person does: terms accepted, "Log in", the login type
     * ("At home" or "On board"), the sign-in page, and "No" to fingerprint log-in if asked. Ends
     * when the app has left the login screen.
     */
    public Phone logIn(String loginType) {
        launch();
        waitFor(() -> top() instanceof MBRTermsAndConditionActivity || top() instanceof MBRLoginActivity);
        if (top() instanceof MBRTermsAndConditionActivity) {
            tap("I accept");
            waitFor(MBRLoginActivity.class);
        }
        tap("Log in");
        waitForText(loginType);
        tap(loginType);
        String question = "Would you like to enable login using fingerprint?";
        waitFor(() -> screen().contains(question) || !(top() instanceof MBRLoginActivity) && !signingIn());
        if (screen().contains(question)) {
            tap("No");
            waitFor(() -> !(top() instanceof MBRLoginActivity) && !signingIn());
        }
        return this;
    }

    /** True while the sign-in's own screens (AppAuth's) are on top. */
    private boolean signingIn() {
        return top() != null && top().getClass().getName().startsWith("net.openid.appauth");
    }

    /** The person lays a finger on the sensor once the app asks for it. */
    public void touchFingerprint(boolean recognised) {
        if (!waitFor(FingerprintSensor::isWaiting)) {
            throw new AssertionError("No fingerprint prompt:\n" + this);
        }
        FingerprintSensor.touch(recognised);
        step();
    }

    /** The GPS gives this fix once the top screen listens for one. */
    public void locate(double latitude, double longitude) {
        ShadowLocationManager gps = shadowOf((LocationManager) top().getSystemService(Context.LOCATION_SERVICE));
        if (!waitFor(() -> !gps.getLocationUpdateListeners().isEmpty())) {
            throw new AssertionError("Nothing listens for a location:\n" + this);
        }
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        gps.simulateLocation(location);
        step();
    }

    /** Starts a screen as Android would for another app or the system (e.g. a shortcut). */
    public void open(Intent intent) {
        start(intent, -1);
        step();
    }

    /** Runs the phone until the given screen is on top; false if it never comes. */
    public boolean waitFor(Class<? extends Activity> screen) {
        return waitFor(() -> screen.isInstance(top()));
    }

    public Activity top() {
        return stack.isEmpty() ? null : activity(stack.size() - 1);
    }

    /** Runs the phone for about the given milliseconds. */
    public void run(long millis) {
        for (long t = 0; t < millis; t += TICK) {
            step();
        }
    }

    /** Runs the phone until the condition holds; false if it never does within two minutes. */
    public boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 120000 / STEP && !condition.getAsBoolean(); i++) {
            step();
        }
        return condition.getAsBoolean();
    }

    /**
     * Runs the phone until its screen has stayed the same, and the app has called no server, for
     * three seconds of the phone's time, as a person would wait.
     */
    public void settle() {
        String last = null;
        for (int same = 0, i = 0; same < 3000 / TICK && i < 60000 / STEP; i++) {
            step();
            String now = toString();
            boolean quiet = System.currentTimeMillis() - server.lastCall > 1000;
            same = quiet && now.equals(last) ? same + 1 : 0;
            last = now;
        }
    }

    public boolean waitForText(String text) {
        return waitFor(() -> screen().contains(text));
    }

    /** The texts a person sees: the top screen's, then those of the dialogs over it. */
    public String screen() {
        StringBuilder texts = new StringBuilder();
        if (top() != null) {
            collect(top().getWindow().getDecorView(), texts);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (isShown(dialog)) {
                collect(dialog.getWindow().getDecorView(), texts);
            }
        }
        return texts.toString();
    }

    /** Taps the visible view showing this text (or the clickable view around it). */
    public void tap(String text) {
        View view = find(text);
        if (view == null) {
            throw new AssertionError("No \"" + text + "\" on the screen:\n" + screen());
        }
        while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView && !view.isClickable()) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        step();
    }

    /** Taps the view with this id on the top screen (for controls that show no text). */
    public void tap(int id) {
        top().findViewById(id).performClick();
        step();
    }

    /** The Back key. */
    public void back() {
        top().onBackPressed();
        step();
    }

    /** What the phone shows, for a failing test's message. */
    @Override
    public String toString() {
        return (top() == null ? "(no screen)" : top().getClass().getSimpleName()) + "\n" + screen() + "external: " + external;
    }

    public boolean isRunning() {
        return !stack.isEmpty();
    }

    private View find(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (isShown(dialog)) {
                View view = find(dialog.getWindow().getDecorView(), text);
                if (view != null) {
                    return view;
                }
            }
        }
        return top() == null ? null : find(top().getWindow().getDecorView(), text);
    }

    /** A dialog shown over the top screen (those of screens below it, or closed, are not seen). */
    private boolean isShown(Dialog dialog) {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return dialog.isShowing() && dialog.getWindow() != null && (!(context instanceof Activity) || context == top());
    }

    /** The shown view under this one that shows this text, or null. */
    static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * The phone's clock moves on at half the speed of real time, so the app's delays come in the
     * order they have on a phone and its background threads (network, executors) keep their lead
     * even on a busy machine.
     */
    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TICK));
        try {
            Thread.sleep(STEP);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        answerPermissions();
        startRequestedActivities();
        closeFinishedActivities();
    }

    private void answerPermissions() {
        Activity top = top();
        ShadowActivity.PermissionsRequest request = top == null ? null : shadowOf(top).getLastRequestedPermission();
        if (request == null || request == answered) {
            return;
        }
        answered = request;
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = allowPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (allowPermissions) {
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // The system's permission dialog covers the screen, which resumes once it is answered; the
        // answer comes through the activity's own dispatch, which ends its pending request.
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        controller(stack.size() - 1).pause();
        shadowOf(top).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
        controller(stack.size() - 1).resume();
    }

    /**
     * Starts what the app asked for in the order it asked (Robolectric hands the latest request
     * out first), then what those screens asked for as they started. As on a phone, of the
     * screens asked for at once only the top one is made; those under it wait until the person
     * comes back to them.
     */
    private void startRequestedActivities() {
        for (List<ShadowActivity.IntentForResult> requested = requested(); !requested.isEmpty(); requested = requested()) {
            int last = requested.size() - 1;
            while (last > 0 && activityClass(requested.get(last).intent) == null) {
                last--;
            }
            for (int i = 0; i < requested.size(); i++) {
                start(requested.get(i).intent, requested.get(i).requestCode, i < last);
            }
        }
    }

    private List<ShadowActivity.IntentForResult> requested() {
        Activity top = top();
        List<ShadowActivity.IntentForResult> requested = new ArrayList<>();
        ShadowActivity.IntentForResult started;
        while (top != null && (started = shadowOf(top).getNextStartedActivityForResult()) != null) {
            shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
            requested.add(0, started);
        }
        int fromActivities = requested.size();
        Intent intent;
        while ((intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            requested.add(fromActivities, new ShadowActivity.IntentForResult(intent, -1));
        }
        return requested;
    }

    private void start(Intent intent, int requestCode) {
        start(intent, requestCode, false);
    }

    /** Starts a screen; one started under another that comes on top of it is not made yet. */
    private void start(Intent intent, int requestCode, boolean under) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            return;
        }
        Class<? extends Activity> target = activityClass(intent);
        if (target == null) {
            if (intent.getDataString() != null && intent.getDataString().contains("/oauth2/v2.0/authorize")) {
                signIn(intent);
            } else {
                try {
                    if (!answerFromOtherApp(intent, requestCode)) {
                        external.add(intent);
                    }
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
            }
            return;
        }
        int flags = intent.getFlags();
        int top = stack.size() - 1;
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (int i = top; i >= 0; i--) {
                close(i, i == top);
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = top; i >= 0; i--) {
                if (target.isInstance(activity(i))) {
                    boolean covered = top > i;
                    for (int j = top; j > i; j--) {
                        close(j, j == top);
                    }
                    if (covered) {
                        controller(i).restart();
                    } else {
                        controller(i).pause();
                    }
                    controller(i).newIntent(intent).resume();
                    return;
                }
            }
        }
        stack.add(new Object[]{intent, requestCode});
        if (under) {
            return;
        }
        int below = stack.size() - 2;
        while (below >= 0 && activity(below) == null) {
            below--;
        }
        if (below >= 0) {
            controller(below).pause();
        }
        make(stack.size() - 1);
        if (below >= 0) {
            controller(below).stop();
        }
    }

    /** Makes the screen at this place, which was asked for but not made yet. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void make(int index) {
        Intent intent = (Intent) stack.get(index)[0];
        // A phone shows a new screen long before an answer to the calls it makes comes back; here
        // making the screen is slow, so the server holds its answers until the screen is up.
        synchronized (server) {
            stack.get(index)[0] = Robolectric.buildActivity((Class) activityClass(intent), intent).setup();
        }
    }

    private void closeFinishedActivities() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (i < stack.size() && activity(i) != null && activity(i).isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                Activity finished = activity(i);
                int requestCode = (int) stack.get(i)[1];
                close(i, wasTop);
                if (wasTop && !stack.isEmpty()) {
                    boolean made = top() != null;
                    if (!made) {
                        make(stack.size() - 1);
                    }
                    if (requestCode >= 0) {
                        shadowOf(top()).callOnActivityResult(requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                    }
                    if (made) {
                        controller(stack.size() - 1).restart().resume();
                    }
                }
            }
        }
    }

    /** Destroys the activity at this place, if it was made; only the resumed one is paused and stopped first. */
    private void close(int index, boolean resumed) {
        ActivityController<?> controller = activity(index) == null ? null : controller(index);
        stack.remove(index);
        if (controller != null) {
            if (resumed) {
                controller.pause().stop();
            }
            controller.destroy();
        }
    }

    private ActivityController<?> controller(int index) {
        return (ActivityController<?>) stack.get(index)[0];
    }

    /** The activity at this place, or null while it is not made. */
    private Activity activity(int index) {
        return stack.get(index)[0] instanceof ActivityController ? controller(index).get() : null;
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        if (intent.getComponent() == null) {
            return null;
        }
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
