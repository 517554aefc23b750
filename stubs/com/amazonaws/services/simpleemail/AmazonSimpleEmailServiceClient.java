/*
 * Stand-in for Amazon SES's Android client (not served here), with the members that the app
 * calls. It sends nothing: each raw message is written, as given, into the folder "outbox" under
 * the app's files, named by the message id that it answers with.
 */
package com.amazonaws.services.simpleemail;

import android.content.Context;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.services.simpleemail.model.SendRawEmailRequest;
import com.amazonaws.services.simpleemail.model.SendRawEmailResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.UUID;

public class AmazonSimpleEmailServiceClient {

    public final AWSCredentialsProvider credentials;
    public Region region;

    public AmazonSimpleEmailServiceClient(AWSCredentialsProvider credentials) {
        this.credentials = credentials;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public SendRawEmailResult sendRawEmail(SendRawEmailRequest request) {
        ByteBuffer data = request.getRawMessage().getData().duplicate();
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        // The id is a name-based UUID of the message bytes, so sending the same bytes twice gives
        // the same id and overwrites the one file, unlike SES, which gives each send its own id.
        String id = UUID.nameUUIDFromBytes(bytes).toString();
        try {
            // the app's files, from the running application: the client is given no context
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            File outbox = new File(app.getFilesDir(), "outbox");
            if (!outbox.isDirectory() && !outbox.mkdirs())
                throw new IOException("no outbox " + outbox);
            try (FileOutputStream out = new FileOutputStream(new File(outbox, id + ".eml"))) {
                out.write(bytes);
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new AmazonClientException("Unable to send the message: " + e, e);
        }
        return new SendRawEmailResult().withMessageId(id);
    }
}
