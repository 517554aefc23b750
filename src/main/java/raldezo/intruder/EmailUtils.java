package raldezo.intruder;

import a8.j_2;
import a8.p;

import analytics.Tracker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import b8.f_2;
import b8.i_2;
import b8.k_2;
import b8.n_2;
import b8.q_2;

import com.amazonaws.DefaultRequest;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.http.ExecutionContext;
import com.amazonaws.regions.RegionUtils;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.simpleemail.AmazonSimpleEmailServiceClient;
import com.amazonaws.services.simpleemail.model.RawMessage;
import com.amazonaws.services.simpleemail.model.SendRawEmailRequest;
import com.amazonaws.services.simpleemail.model.SendRawEmailResult;
import com.amazonaws.services.simpleemail.model.transform.SendRawEmailRequestMarshaller;
import com.amazonaws.services.simpleemail.model.transform.SendRawEmailResultStaxUnmarshaller;
import com.amazonaws.util.AWSRequestMetrics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.tencent.mmkv.MMKV;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import prefs.Prefs;

import raldezo.gesture.R;

import token.DeviceTokenListener;

import w1.l_2;

import y7.d_2;
import y7.h_2;

public final class EmailUtils {

    public static void sendEmail(Context context, String to, String subject, String html_body,
                                 String attFilepath, String dereferrer, String email_identity) throws IOException, j_2 {
        Tracker.log("...");
        // The identity must start with a region name before its first ':', for example
        // "us-east-1:…" gives "us-east-1". Without a ':' the whole string is used as the region
        // name.
        String aws_region = email_identity.split(":")[0];
        Regions region = Regions.fromName(aws_region);
        final CognitoCachingCredentialsProvider cp = new CognitoCachingCredentialsProvider(
                context,
                email_identity,
                region);
        AmazonSimpleEmailServiceClient client = new AmazonSimpleEmailServiceClient(cp);
        client.f(RegionUtils.a(region.getName()));

        // create a message
        b8.j_2 msg = new b8.j_2(new p(new Properties()));

        // Set the FROM and TO fields
        msg.j("From", f_2.h(String.format("%s <%s>", context.getString(R.string.app_name), context.getString(R.string.ea))));
        msg.j("To", f_2.h(to));
        if (subject == null) {
            msg.g("Subject");
        } else {
            try {
                msg.h("Subject", n_2.i(9, n_2.h(subject, "UTF-8", false)));
            } catch (UnsupportedEncodingException e) {
                throw new j_2("Encoding error", e);
            }
        }

        // Create a multi-part to combine the parts
        k_2 multipart = new k_2();

        // Create your text message part
        i_2 textPart = new i_2();
        textPart.n(new d_2(html_body, "text/html; charset=UTF-8"));
        // Add the text part to the multipart
        multipart.b(textPart);

        if (attFilepath != null) {
            // Create the attachment part
            h_2 att = new h_2(attFilepath);
            i_2 attachmentPart = new i_2();
            attachmentPart.n(new d_2(att));

            String fname = att.getName();
            if (i_2.h && fname != null) {
                try {
                    fname = n_2.h(fname, null, false);
                } catch (UnsupportedEncodingException e) {
                    throw new j_2("Can't encode filename", e);
                }
            }
            String s = attachmentPart.c_5("Content-Disposition");
            // When no Content-Disposition header exists yet, "attachment" is used as the base.
            if (s == null) s = "attachment";
            b8.c_2 cd = new b8.c_2(s);
            String charset = n_2.k();
            b8.p p = cd.b;
            if (p == null) {
                p = new b8.p();
                cd.b = p;
            }
            // When i_2.h is set, the name was pre-encoded above and is stored as-is. Otherwise it
            // is passed with the charset from n_2.k().
            if (i_2.h) {
                b8.p.a_2 bits = new b8.p.a_2();
                bits.a = fname;
                p.a.put("filename", bits);
            } else {
                p.i("filename", fname, charset);
            }
            attachmentPart.h("Content-Disposition", cd.toString());
            if (i_2.g) {
                String ct_h = attachmentPart.c_5("Content-Type");
                ct_h = w7.j_2.a(attachmentPart, ct_h);
                if (ct_h != null) {
                    try {
                        b8.d_2 cType = new b8.d_2(ct_h);
                        p = cType.c;
                        if (p == null) {
                            p = new b8.p();
                            cType.c = p;
                        }
                        if (i_2.h) {
                            b8.p.a_2 bits = new b8.p.a_2();
                            bits.a = fname;
                            p.a.put("name", bits);
                        } else {
                            p.i("name", fname, charset);
                        }
                        attachmentPart.h("Content-Type", cType.toString());
                    } catch (q_2 ignored) {
                        // leave the Content-Type header unchanged
                    }
                }
            }
            multipart.b(attachmentPart);
        }

        // Wrap the multipart as the message content
        String contentType;
        // The content type is read from the multipart before it is wrapped. Each object is changed
        // only under its own lock.
        synchronized (multipart) {
            contentType = multipart.b;
        }
        d_2 d = new d_2(multipart, contentType);

        // The message's Content-Type and Content-Transfer-Encoding headers are removed in the same
        // locked step that replaces its content.
        synchronized (msg) { // Set the content
            msg.b = d;
            msg.g("Content-Type");
            msg.g("Content-Transfer-Encoding");
        }

        synchronized (multipart) {
            // Add this body part as the container for this multipart
            multipart.c = msg;
        }

        // The X-dt header is added only for a non-empty token. X-pn is always added.
        if (!TextUtils.isEmpty(dereferrer)) {
            msg.e.a("X-dt", dereferrer);
        }
        msg.e.a("X-pn", context.getPackageName());
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // The whole message, attachment included, is built in memory before sending, so the
        // attachment size bounds memory use.
        msg.a(outputStream);
        ByteBuffer byteBuffer = ByteBuffer.wrap(outputStream.toByteArray());
        RawMessage rawMessage = new RawMessage(byteBuffer);
        SendRawEmailRequest r = new SendRawEmailRequest(rawMessage);
        ExecutionContext ex = client.c(r);
        ex.a.f(AWSRequestMetrics.Field.ClientExecuteTime);
        DefaultRequest req = null;
        try {
            req = new SendRawEmailRequestMarshaller().a(r);
            req.c(ex.a);
            // The result is not inspected, so a send counts as done whenever no exception is
            // thrown.
            SendRawEmailResult result = (SendRawEmailResult) client.h(req, new SendRawEmailResultStaxUnmarshaller(), ex).a;
        } finally {
            ex.a.b(AWSRequestMetrics.Field.ClientExecuteTime);
            client.d(ex.a, req, false);
        }
        Tracker.log(".");
    }

    public static void logCaptureTimes(Context context, String subject, String filepath) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.US);
        long time;
        try {
            time = IntruderUtils.getCaptureTime(filepath);
        } catch (Exception ignored) {
            // When the lookup fails, time is 0, so the first timestamp shows the epoch in the
            // device's time zone.
            time = 0L;
        }
        Tracker.logEvent(context, "se", "v", subject, "t", sdf.format(new Date(time)) + " ~ " + sdf.format(new Date()));
    }

    /**
     * The stored list is ';'-separated and compared by exact match. Null or empty addresses are
     * ignored, and an address already present is not appended again.
     */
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
        // hand a task for the "e" work tag to the work executor
        x1.j_2 workManager = x1.j_2.c(c);
        ((i2.b_2) workManager.d).a(new g2.b_2(workManager, "e"));
    }

    /**
     * Returns null when the address is empty, equals the app's own sender address, is in the
     * stored list, or is in the older preferences list.
     */
    public static String getStoredEmail(Context context) {
        final MMKV embedded = MMKV.mmkvWithID("4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe");
        String email = embedded.d("ea", null);
        if (!TextUtils.isEmpty(email) && !context.getString(R.string.ea).equals(email)) {
            boolean skipcolly = true;
            // skip an address that is already in the stored list
            String blocked = MMKV.mmkvWithID("w8tyqcd0ztdjf2pbq2hwfx73zocl0uw3psetad6lzykmw4rjkb").decodeString("eb", null);
            if (TextUtils.isEmpty(blocked) || !Arrays.asList(blocked.split(";")).contains(email)) {
                // an address in the older preferences list is moved to the stored list and skipped
                String be = Prefs.getString("eb", null);
                if (!TextUtils.isEmpty(be) && Arrays.asList(be.split(";")).contains(email)) {
                    // This logs the "BE" event, because secondPassAvailable is false here.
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

    public static boolean isSuspiciousEmail(String email) {
        String[] spls = email.split("@");
        if (spls[0].length() <= 3) return true;
        // these domains are always accepted
        if ("gmail.com".equals(spls[1]) || "mail.com".equals(spls[1])) return false;
        else if (spls[1].contains("gmail.com") || spls[1].length() <= 4) return true;
        // Only the first domain label is kept, for example "gmial" from "gmial.com".
        spls = spls[1].split("\\.", 2);
        int l = spls[0].length();
        if (l < 3) return true;
        // For a label of 3 to 6 characters, k counts the letters of "gmail" found in it, each
        // letter at most once. "gmial" gives k=5 and 5-1<=5, so it is suspicious. "yahoo" gives
        // k=1 and 4<=1 fails, so it is accepted. Labels longer than 6 characters are accepted.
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

    public static void scheduleEmailWork(Context c, String filepath) {
        // fetch the device token first, then send the email
        l_2.a_2 fetchJwtBuilder = new l_2.a_2(DeviceTokenWorker.class);
        w1.c_2.a_2 fetchJwtConstraints = new w1.c_2.a_2();
        // networkType is reused so both requests share the same network requirement.
        w1.k_2 networkType = fetchJwtConstraints.a = w1.k_2.CONNECTED;
        fetchJwtBuilder.c.j = new w1.c_2(fetchJwtConstraints);
        // The token fetch backs off linearly from 1 minute. The email below backs off
        // exponentially from 30 minutes. Both requests need a connected network and are tagged
        // "e".
        l_2 fetchJwtRequest = fetchJwtBuilder.c(w1.a_2.LINEAR, 1L, TimeUnit.MINUTES).a("e").b();

        l_2.a_2 emailBuilder = new l_2.a_2(EmailWorker.class);
        HashMap<String, Object> input = new HashMap<>();
        input.put("p", filepath);
        Data inputData = new Data(input);
        Data.c(inputData);
        emailBuilder.c.e = inputData;
        w1.c_2.a_2 emailConstraints = new w1.c_2.a_2();
        emailConstraints.a = networkType;
        emailBuilder.c.j = new w1.c_2(emailConstraints);
        // The email request is also tagged with its file path.
        l_2 emailRequest = emailBuilder.c(w1.a_2.EXPONENTIAL, 30L, TimeUnit.MINUTES).a("e").a(filepath).b();

        x1.j_2.c(c)
                .a(Collections.singletonList(fetchJwtRequest)).d(Collections.singletonList(emailRequest))
                .a();
    }

    public static class EmailWorker extends Worker {

        public EmailWorker(Context appContext, WorkerParameters workerParams) {
            super(appContext, workerParams);
        }

        @Override
        public final ListenableWorker.Result doWork() {
            String token = Prefs.getString("ii", null);
            if (TextUtils.isEmpty(token)) { // no identity available
                return new ListenableWorker.Result.a_3();
            }
            String filepath = getInputData().b("p");
            if (!new File(filepath).exists()) {
                return new ListenableWorker.Result.a_3();
            }
            Context c = getApplicationContext();
            String email = getStoredEmail(c);
            if (TextUtils.isEmpty(email)) {
                return new ListenableWorker.Result.a_3();
            }
            if (isSuspiciousEmail(email)) {
                return new ListenableWorker.Result.a_3();
            }
            // The token is read from the same store that holds the stored list, under key "dt".
            String deref = MMKV.mmkvWithID("w8tyqcd0ztdjf2pbq2hwfx73zocl0uw3psetad6lzykmw4rjkb").decodeString("dt", null);
            if (TextUtils.isEmpty(deref)) {
                // No device token yet: schedule the token fetch and this email again
                scheduleEmailWork(c, filepath);
                return new ListenableWorker.Result.a_3();
            }
            try {
                String subject = c.getString(R.string.irt);
                String date = null;
                try {
                    date = DateUtils.formatDateTime(c, IntruderUtils.getCaptureTime(filepath), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
                } catch (Exception ignored) {
                    // When the capture time cannot be read, the file path is shown in the body
                    // instead of the date.
                    date = filepath;
                }
                String html_body = String.format("<html><body>" +
                        "<h4>Intruder captured</h4>" +
                        "<p>This intruder (see attached photo) was captured at %s.</p>" +
                        "<p>&#x2764;&#xFE0F; Like the app?" +
                        " &#x1F44D; Rate it <a href=\"https://play.google.com/store/apps/details?id=%s\">here</a>.</p>" +
                        "%s" +
                        "</body></html>", date, c.getPackageName(), Prefs.getString("pe", ""));
                sendEmail(c, email, subject, html_body, filepath, deref, token);
                logCaptureTimes(c, email, filepath);
                return new ListenableWorker.Result.c_2();
            } catch (Throwable e) {
                Tracker.log("x" + e.getMessage());
                Tracker.logException(e);
                e.printStackTrace();
                return new ListenableWorker.Result.b_2();
            }
        }
    }

    public static class DeviceTokenWorker extends ListenableWorker {

        public DeviceTokenWorker(Context appContext, WorkerParameters workerParams) {
            super(appContext, workerParams);
        }

        @SuppressLint("RestrictedApi")
        @Override
        public final a6.a_2<ListenableWorker.Result> startWork() {
            // Nothing here completes cc. The work result is whatever DeviceTokenListener sets once
            // the token task finishes.
            h2.c_2<ListenableWorker.Result> cc = new h2.c_2<>();
            FirebaseInstanceId instance = FirebaseInstanceId.getInstance(b6.d_2.d());
            FirebaseInstanceId.c(instance.b);
            instance.e(d7.g_2.a(instance.b)).addOnCompleteListener(new DeviceTokenListener(cc));
            return cc;
        }
    }
}
