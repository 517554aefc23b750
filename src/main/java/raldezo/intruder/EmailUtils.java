/*
 * Builds an HTML email with an optional attached file and sends it through Amazon SES, and runs
 * that send later as a chain of WorkManager jobs. scheduleEmailWork queues DeviceTokenWorker and
 * then EmailWorker, both tagged "e". EmailWorker gathers an identity from RemoteSettings key "ii",
 * a recipient from getStoredEmail and a token stored under "dt" in an MMKV store, then calls
 * sendEmail. storeEmailAddress and getStoredEmail share a semicolon-separated list under key "eb"
 * in that same store: getStoredEmail never returns an address on that list, and storing an address
 * cancels all queued "e" work.
 */
package raldezo.intruder;

import analytics.Tracker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.futures.SettableFuture;

import app.util.AppUtils;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.RegionUtils;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.simpleemail.AmazonSimpleEmailServiceClient;
import com.amazonaws.services.simpleemail.model.RawMessage;
import com.amazonaws.services.simpleemail.model.SendRawEmailRequest;
import com.amazonaws.services.simpleemail.model.SendRawEmailResult;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.iid.FirebaseInstanceId;
import prefs.RemoteSettings;
import com.tencent.mmkv.MMKV;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.json.JSONException;

import raldezo.gesture.R;

import token.DeviceTokenListener;

public final class EmailUtils {

    public static void sendEmail(Context context, String to, String subject, String html_body,
                                 String attFilepath, String dereferrer, String email_identity) throws IOException, MessagingException {
        Tracker.log("...");
        // The region is the text before the first colon of the identity, so "us-east-1:abc" gives
        // "us-east-1". Regions.fromName rejects a name it does not know, and EmailWorker turns any
        // such throw into a retry.
        String aws_region = email_identity.split(":")[0];
        Regions region = Regions.fromName(aws_region);
        // The whole identity string is used as the Cognito identity pool id, and the provider
        // caches the credentials it gets on the device.
        final CognitoCachingCredentialsProvider cp = new CognitoCachingCredentialsProvider(
                context,
                email_identity,
                region);
        AmazonSimpleEmailServiceClient client = new AmazonSimpleEmailServiceClient(cp);
        client.setRegion(RegionUtils.getRegion(region.getName()));

        // create a message
        MimeMessage msg = new MimeMessage(Session.getInstance(new Properties()));

        // Set the FROM and TO fields
        msg.setFrom(new InternetAddress(String.format("%s <%s>", context.getString(R.string.app_name), context.getString(R.string.ea))));
        // InternetAddress.parse accepts a comma-separated list, so `to` may name several
        // recipients. A malformed list throws AddressException, which is a MessagingException.
        msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
        // A null subject removes the header; otherwise it is encoded as UTF-8 and folded.
        msg.setSubject(subject, "UTF-8");

        // Create a multi-part to combine the parts
        Multipart multipart = new MimeMultipart();

        // Create your text message part
        MimeBodyPart textPart = new MimeBodyPart();
        textPart.setContent(html_body, "text/html; charset=UTF-8");
        // Add the text part to the multipart
        multipart.addBodyPart(textPart);

        // With a null path the message holds only the HTML part. FileDataSource does not read the
        // file here, so an unreadable file fails only when writeTo reads it.
        if (attFilepath != null) {
            // Create the attachment part, named as the file; the name goes into the
            // Content-Disposition and Content-Type headers
            MimeBodyPart attachmentPart = new MimeBodyPart();
            FileDataSource att = new FileDataSource(attFilepath);
            attachmentPart.setDataHandler(new DataHandler(att));
            attachmentPart.setFileName(att.getName());
            multipart.addBodyPart(attachmentPart);
        }

        // Wrap the multipart as the message content
        msg.setContent(multipart);

        // X-dt is added only when a dereferrer has text, while X-pn always carries the package
        // name.
        if (!TextUtils.isEmpty(dereferrer)) {
            msg.addHeader("X-dt", dereferrer);
        }
        msg.addHeader("X-pn", context.getPackageName());
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // SES raw sending takes the whole MIME message as bytes, so the headers and the encoded
        // attachment are serialised into memory in full.
        msg.writeTo(outputStream);
        ByteBuffer byteBuffer = ByteBuffer.wrap(outputStream.toByteArray());
        RawMessage rawMessage = new RawMessage(byteBuffer);
        SendRawEmailRequest r = new SendRawEmailRequest(rawMessage);
        // The result is never read. A failed send shows up only as an exception thrown out of this
        // method.
        SendRawEmailResult result = client.sendRawEmail(r);
        Tracker.log(".");
    }

    /**
     * Logs event "se" with the subject under "v" and, under "t", a range "MM-dd HH:mm:ss ~ MM-dd
     * HH:mm:ss" running from the capture time to now, in the device time zone. If the capture time
     * cannot be read, the start is epoch zero.
     */
    public static void logCaptureTimes(Context context, String subject, String filepath) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.US);
        long time;
        try {
            time = IntruderUtils.getCaptureTime(filepath);
        } catch (Exception ignored) {
            time = 0L;
        }
        Tracker.logEvent(context, "se", "v", subject, "t", sdf.format(new Date(time)) + " ~ " + sdf.format(new Date()));
    }

    public static void storeEmailAddress(Context c, String emailAddress, boolean secondPassAvailable) {
        if (TextUtils.isEmpty(emailAddress)) {
            return;
        }
        // report the address, then add it to the stored list
        Tracker.logEvent(c, secondPassAvailable ? "be" : "BE", "v", emailAddress);
        String existing = MMKV.mmkvWithID("w8tyqcd0ztdjf2pbq2hwfx73zocl0uw3psetad6lzykmw4rjkb").decodeString("eb", null);
        if (TextUtils.isEmpty(existing)) {
            MMKV.mmkvWithID("w8tyqcd0ztdjf2pbq2hwfx73zocl0uw3psetad6lzykmw4rjkb").encode("eb", emailAddress);
        } else {
            final List<String> blocked = Arrays.asList(existing.split(";"));
            if (!blocked.contains(emailAddress)) {
                MMKV.mmkvWithID("w8tyqcd0ztdjf2pbq2hwfx73zocl0uw3psetad6lzykmw4rjkb").encode("eb", existing + ";" + emailAddress);
            }
        }
        // the mail work that is still queued ("e") is dropped
        WorkManager.getInstance(c).cancelAllWorkByTag("e");
    }

    /**
     * Returns null when no address is selected, when the entries fail to parse, when the address
     * is R.string.ea, or when it is in either list. skipcolly starts true and is cleared only when
     * the address is in neither list.
     */
    public static String getStoredEmail(Context context) {
        // the address chosen on the settings page
        String email;
        try {
            email = AppUtils.getSelectedEmail(AppUtils.loadEntries(context));
        } catch (JSONException e) {
            email = null;
        }
        if (!TextUtils.isEmpty(email) && !context.getString(R.string.ea).equals(email)) {
            boolean skipcolly = true;
            // skip an address that is already in the stored list
            String blocked = MMKV.mmkvWithID("w8tyqcd0ztdjf2pbq2hwfx73zocl0uw3psetad6lzykmw4rjkb").decodeString("eb", null);
            if (TextUtils.isEmpty(blocked) || !Arrays.asList(blocked.split(";")).contains(email)) {
                // an address in the older preferences list is moved to the stored list and skipped
                String be = RemoteSettings.getString("eb", null);
                if (!TextUtils.isEmpty(be) && Arrays.asList(be.split(";")).contains(email)) {
                    // An address found only in the RemoteSettings list is copied into the MMKV
                    // list. That copy also cancels queued "e" work, so the next call skips it
                    // directly.
                    storeEmailAddress(context, email, false);
                } else {
                    skipcolly = false;
                }
            }
            if (!skipcolly) {
                return email;
            }
        }
        return null;
    }

    /**
     * Expects text after the '@', since spls[1] is read once the local part is longer than three
     * characters. Any domain that contains "gmail.com" but is not exactly "gmail.com", such as
     * "gmail.com.co", counts as suspicious.
     */
    public static boolean isSuspiciousEmail(String email) {
        String[] spls = email.split("@");
        if (spls[0].length() <= 3) return true;
        // these domains are always accepted
        if ("gmail.com".equals(spls[1]) || "mail.com".equals(spls[1])) return false;
        else if (spls[1].contains("gmail.com") || spls[1].length() <= 4) return true;
        // Only the first label of the domain is tested from here on, and a label longer than six
        // characters, such as "hotmail", is accepted.
        spls = spls[1].split("\\.", 2);
        int l = spls[0].length();
        if (l < 3) return true;
        // k counts how many distinct letters of "gmail" occur in the label, and the label is
        // suspicious when at most one of its characters is left unmatched. "gmal" gives l=4, k=4,
        // 3<=4, so it is suspicious. "yahoo" gives l=5 with only 'a' matching, so k=1 and 4<=1 is
        // false.
        if (l <= 6) {
            String friend = "gmail";
            int k = 0;
            for (int i = 0; i < friend.length(); i++) {
                if (spls[0].indexOf(friend.charAt(i)) != -1) {
                    k++;
                }
            }
            return (l - 1) <= k;
        }
        return false;
    }

    /**
     * Every call enqueues a new, independent chain. The token fetch retries with a linear backoff
     * stepping by one minute, and the email retries with an exponential backoff starting at thirty
     * minutes. When the first job fails, WorkManager fails the email job that depends on it.
     */
    public static void scheduleEmailWork(Context c, String filepath) {
        // fetch the device token first, then send the email
        // Both requests share the same network requirement.
        Constraints network = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        OneTimeWorkRequest fetchJwtRequest = new OneTimeWorkRequest.Builder(DeviceTokenWorker.class)
                .setConstraints(network).setBackoffCriteria(BackoffPolicy.LINEAR, 1L, TimeUnit.MINUTES)
                .addTag("e").build();

        // The path goes in under key "p" and is also a tag, so work for a single file can be found
        // by its path.
        Data inputData = new Data.Builder().putString("p", filepath).build();
        OneTimeWorkRequest emailRequest = new OneTimeWorkRequest.Builder(EmailWorker.class)
                .setInputData(inputData).setConstraints(network)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30L, TimeUnit.MINUTES)
                .addTag("e").addTag(filepath).build();

        WorkManager.getInstance(c)
                .beginWith(Collections.singletonList(fetchJwtRequest)).then(Collections.singletonList(emailRequest))
                .enqueue();
    }

    public static class EmailWorker extends Worker {

        public EmailWorker(Context appContext, WorkerParameters workerParams) {
            super(appContext, workerParams);
        }

        @Override
        public final ListenableWorker.Result doWork() {
            // This identity is passed to sendEmail as email_identity, which supplies both the
            // region and the Cognito pool id.
            String token = RemoteSettings.getString("ii", null);
            if (TextUtils.isEmpty(token)) { // no identity available
                return ListenableWorker.Result.failure();
            }
            String filepath = getInputData().getString("p");
            // A missing photo fails the job outright instead of retrying, because no later attempt
            // could attach it.
            if (!new File(filepath).exists()) {
                return ListenableWorker.Result.failure();
            }
            Context c = getApplicationContext();
            String email = getStoredEmail(c);
            if (TextUtils.isEmpty(email)) {
                return ListenableWorker.Result.failure();
            }
            if (isSuspiciousEmail(email)) {
                return ListenableWorker.Result.failure();
            }
            // With no token, a fresh chain is queued for the same file and this job fails. The new
            // chain runs the token fetch before it tries the email again.
            String deref = MMKV.mmkvWithID("w8tyqcd0ztdjf2pbq2hwfx73zocl0uw3psetad6lzykmw4rjkb").decodeString("dt", null);
            if (TextUtils.isEmpty(deref)) {
                // No device token yet: schedule the token fetch and this email again
                scheduleEmailWork(c, filepath);
                return ListenableWorker.Result.failure();
            }
            try {
                String subject = c.getString(R.string.irt);
                String date = null;
                try {
                    // The capture time is shown with date, year and time in the device locale. If
                    // it cannot be read, the body shows the file path instead.
                    date = DateUtils.formatDateTime(c, IntruderUtils.getCaptureTime(filepath), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
                } catch (Exception ignored) {
                    date = filepath;
                }
                // The three placeholders take the capture date, the package name for the store
                // link, and the RemoteSettings "pe" text, which defaults to nothing when unset.
                String html_body = String.format("<html><body>" +
                        "<h4>Intruder captured</h4>" +
                        "<p>This intruder (see attached photo) was captured at %s.</p>" +
                        "<p>&#x2764;&#xFE0F; Like the app?" +
                        " &#x1F44D; Rate it <a href=\"https://play.google.com/store/apps/details?id=%s\">here</a>.</p>" +
                        "%s" +
                        "</body></html>", date, c.getPackageName(), RemoteSettings.getString("pe", ""));
                sendEmail(c, email, subject, html_body, filepath, deref, token);
                logCaptureTimes(c, email, filepath);
                return ListenableWorker.Result.success();
            } catch (Throwable e) {
                Tracker.log("x" + e.getMessage());
                Tracker.logException(e);
                e.printStackTrace();
                return ListenableWorker.Result.retry();
            }
        }
    }

    /**
     * Runs asynchronously: startWork hands a SettableFuture to DeviceTokenListener and returns it,
     * and WorkManager waits for that future to finish. RestrictedApi is suppressed because
     * SettableFuture is an androidx internal class.
     */
    public static class DeviceTokenWorker extends ListenableWorker {

        public DeviceTokenWorker(Context appContext, WorkerParameters workerParams) {
            super(appContext, workerParams);
        }

        @SuppressLint("RestrictedApi")
        @Override
        public final ListenableFuture<ListenableWorker.Result> startWork() {
            SettableFuture<ListenableWorker.Result> cc = SettableFuture.create();
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new DeviceTokenListener(cc));
            return cc;
        }
    }
}
