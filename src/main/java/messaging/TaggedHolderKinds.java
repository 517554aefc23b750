/*
 * Keeps one payload whose type is chosen by an integer kind, and every method casts the payload by
 * that kind. Kind 1 is a CountDownLatch that the task success, failure and cancel callbacks all
 * count down. Kind 2 wraps an n_2 built from a byte size. Kind 3 is a Hashtable of parameters
 * parsed from a "; name=value" string and written back by toString in the same form. A method
 * called on the wrong kind fails with ClassCastException.
 */
package messaging;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.applovin.impl.adview.x_2;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.squareup.picasso.n_2;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import parse.MalformedPayloadException;

import okhttp3.g_2;

import text.ListJoiner;

/**
 * Holder whose payload depends on its kind: a latch released by task callbacks (1),
 * a cache (2), parsed name/value parameters (3) or a gesture library (5).
 */
public final class TaggedHolderKinds implements OnSuccessListener, OnFailureListener, OnCanceledListener {

    /**
     * True only for printable ASCII other than space and the listed separators, e.g. 'a' and '-'
     * pass, while ' ', ';', '=' and '"' fail.
     */
    public static boolean isTokenChar(char ch) {
        return ch > 0x20 && ch < 0x7f && "()<>@,;:/[]?=\\\"".indexOf(ch) < 0;
    }

    /**
     * Returns index of the first nonwhitespace character start from specified index
     */
    public static int skipWhitespace(int currentPos, String source) {
        // Returns length when only whitespace remains or currentPos is at or past the end, e.g.
        // ("a  b", 1) gives 3.
        int length = source.length();
        for (int i = currentPos; i < length; i++) {
            char currentChar = source.charAt(i);
            if (!Character.isWhitespace(currentChar)) {
                return i;
            }
        }
        return length;
    }

    public TaggedHolder() {
        // Kind 1 holds a latch of count one, released by the first task callback.
        this(1, 0);
    }

    public TaggedHolder(int maxSize) {
        kind = 2;
        // Only the int constructor sets kind 2 directly; the Context constructor passes a derived
        // size to it.
        payload = new n_2(maxSize);
    }

    public TaggedHolder(Context context) {
        // The size comes from this device's memory class, so it scales with the heap.
        this(memoryCacheSize(context));
    }

    // A seventh of the app's memory class, in bytes.
    private static int memoryCacheSize(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // With largeHeap declared, the larger memory class is used.
        boolean largeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        int memoryClass = largeHeap ? manager.getLargeMemoryClass() : manager.getMemoryClass();
        // Long arithmetic avoids int overflow before dividing, e.g. memory class 256 gives
        // 268435456 / 7 = 38347922 bytes.
        return (int) (memoryClass * 1048576L / 7L);
    }

    /**
     * Parses parameters given as "; name=value; name2=\"quoted;value\"".
     *
     * @param candidate candidate that will be parsed
     */
    public TaggedHolder(String candidate) throws MalformedPayloadException {
        // Null or empty input gives an empty table. Each parameter must start with ';'. Names are
        // lowercased with a fixed locale, values keep their case, and a repeated name keeps the
        // last value.
        kind = 3;
        payload = new Hashtable<>();
        if (candidate != null) {
            int index;
            int begin;
            int length = candidate.length();
            if (length > 0) {
                // Leading whitespace is skipped. If the first other character is not ';', the loop
                // never runs and the leftover check throws, so "a=b" is rejected.
                index = skipWhitespace(0, candidate);
                while (index < length && candidate.charAt(index) == ';') {
                    begin = index + 1;
                    index = skipWhitespace(begin, candidate);
                    // A trailing ';' with nothing after it ends parsing and keeps the entries so
                    // far.
                    if (index >= length) {
                        return;
                    }
                    begin = index;
                    // The name may be empty, e.g. "; =x" stores key "".
                    while (index < length && isTokenChar(candidate.charAt(index))) {
                        index++;
                    }
                    String currentParam = candidate.substring(begin, index)
                            .toLowerCase(Locale.ENGLISH);
                    index = skipWhitespace(index, candidate);
                    // Whitespace may sit between the name and '='; "; a =b" stores a=b.
                    if (index >= length || candidate.charAt(index) != '=') {
                        throw new MalformedPayloadException(
                                "Couldn't find the '=' that separates a parameter name from its value.");
                    }
                    index = skipWhitespace(index + 1, candidate);
                    if (index >= length) {
                        throw new MalformedPayloadException(ListJoiner.join(
                                "Couldn't find a value for parameter named ", currentParam));
                    }
                    String paramVal;
                    char ch = candidate.charAt(index);
                    if (ch == '\"') {
                        // A quote as the last character cannot hold a value, e.g. "; a=\"".
                        if (++index >= length) {
                            throw new MalformedPayloadException(
                                    "Encountered unterminated quoted parameter value.");
                        }
                        begin = index;
                        // A backslash skips the next character, so \" does not close the value. A
                        // trailing backslash leaves ch as '\\' and is reported as unterminated.
                        while (index < length) {
                            ch = candidate.charAt(index);
                            if (ch == '\"') {
                                break;
                            } else if (ch == '\\') {
                                // This extra step jumps over the escaped character so the loop
                                // never stops on it.
                                index++;
                            }
                            index++;
                        }
                        // The loop also ends at the end of the input; then ch holds the last
                        // character read, e.g. "; a=\"ab" ends on 'b' and throws.
                        if (ch != '\"') {
                            throw new MalformedPayloadException(
                                    "Encountered unterminated quoted parameter value.");
                        }
                        String resultTmp = candidate.substring(begin, index);
                        int numChars = resultTmp.length();
                        StringBuffer valueTemp = new StringBuffer();
                        valueTemp.ensureCapacity(numChars);
                        boolean prevByteSlash = false;
                        // Each backslash is dropped and the following character kept, e.g. a\"b
                        // becomes a"b and a\\b becomes a\b.
                        for (int i = 0; i < numChars; i++) {
                            ch = resultTmp.charAt(i);
                            if (prevByteSlash || ch == '\\') {
                                if (prevByteSlash) {
                                    valueTemp.append(ch);
                                    prevByteSlash = false;
                                } else {
                                    prevByteSlash = true;
                                }
                            } else {
                                valueTemp.append(ch);
                            }
                        }
                        paramVal = valueTemp.toString();
                        // Steps past the closing quote.
                        index++;
                    } else if (isTokenChar(ch)) {
                        begin = index;
                        // An unquoted value ends at the first non-token character, so "; a=b c"
                        // stores a=b and then fails on "c".
                        while (index < length && isTokenChar(candidate.charAt(index))) {
                            index++;
                        }
                        paramVal = candidate.substring(begin, index);
                    } else {
                        throw new MalformedPayloadException(
                                x_2.l("Unexpected character encountered at index ", index));
                    }
                    ((Hashtable) payload).put(currentParam, paramVal);
                }
                // Leftover text that does not start with ';' rejects the whole input, e.g. "; a=b
                // c".
                if (index < length) {
                    throw new MalformedPayloadException("More characters encountered in input than expected.");
                }
                return;
            }
        }
    }

    /**
     * Creates an empty holder of the given type.
     *
     * @param newType type to use in created holder
     * @param unused  not used
     */
    public TaggedHolder(int newType, int unused) {
        // Only kinds 1 and 3 get a payload; any other kind starts with null. The second int only
        // sets this constructor apart from the one taking maxSize.
        kind = newType;
        // Kind 2 gets no cache here, unlike the maxSize constructor.
        switch (newType) {
            case 1:
                payload = new CountDownLatch(1);
                break;
            case 3:
                payload = new Hashtable<>();
                break;
            default:
                payload = null;
                break;
        }
    }

    /**
     * Initializes by specifying the data that it stores and the type of holder.
     *
     * @param file    data that it stores
     * @param newType type to use in created holder
     */
    public TaggedHolder(Object file, int newType) {
        // The payload is stored as given; the caller must match its type to kind.
        kind = newType;
        payload = file;
    }

    /**
     * Acquires and releases the payload's monitor.
     */
    public final void synchronizeOnPayload() {
        // Requires a g_2 payload. The empty block only waits until no other thread holds its
        // monitor.
        synchronized ((g_2) payload) {
        }
    }

    /**
     * All three callbacks count down the same latch, so any outcome releases a waiter. Further
     * calls after zero have no effect.
     */
    @Override
    public final void onCanceled() {
        ((CountDownLatch) payload).countDown();
    }

    /**
     * A failure releases the waiter just as a success does, so the waiter cannot tell the outcome
     * from the latch.
     */
    @Override
    public final void onFailure(Exception exception) {
        ((CountDownLatch) payload).countDown();
    }

    @Override
    public final void onSuccess(Object cause) {
        ((CountDownLatch) payload).countDown();
    }

    @Override
    public final String toString() {
        // Only kind 3 writes its parameters as "; name=value", in Hashtable order rather than
        // insertion order. Other kinds use Object.toString().
        switch (kind) {
            case 1:
                return super.toString();
            case 2:
                return super.toString();
            case 3:
                StringBuffer buffer = new StringBuffer();
                // Capacity is only a hint of 16 characters per entry.
                buffer.ensureCapacity(((Hashtable) payload).size() * 16);
                // Key order follows the Hashtable, not the order of parsing.
                Enumeration names = ((Hashtable) payload).keys();
                while (names.hasMoreElements()) {
                    String key = (String) names.nextElement();
                    buffer.append("; ").append(key).append('=');
                    String value = (String) ((Hashtable) payload).get(key);
                    int length = value.length();
                    boolean quote = false;
                    // Scanning stops at the first non-token character, since one is enough to need
                    // quotes.
                    for (int i = 0; i < length; i++) {
                        if (!isTokenChar(value.charAt(i))) {
                            quote = true;
                            break;
                        }
                    }
                    // A value with any non-token character is quoted, with a backslash before each
                    // \ and ", so a"b is written as "a\"b", which the parser reads back as a"b.
                    if (quote) {
                        // The capacity is only a hint: a 10-character value reserves 15, room for
                        // quotes and some escapes.
                        int newCapacity = (int) (length * 1.5);
                        StringBuffer buf = new StringBuffer();
                        buf.ensureCapacity(newCapacity);
                        buf.append('\"');
                        for (int i = 0; i < length; i++) {
                            char ch = value.charAt(i);
                            if (ch == '\\' || ch == '\"') {
                                buf.append('\\');
                            }
                            buf.append(ch);
                        }
                        buf.append('\"');
                        value = buf.toString();
                    }
                    buffer.append(value);
                }
                return buffer.toString();
            default:
                return super.toString();
        }
    }

}
