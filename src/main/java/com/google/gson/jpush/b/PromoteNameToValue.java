/*
 * Rewrites the reader's i field according to its current value, or hands off to o() when the
 * reader is an h. A zero in i is first replaced by the result of access$5700. Any value other than
 * 12, 13 or 14 raises IllegalStateException, whose text joins the messages entries with details
 * read from the reader.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.a.h;
import com.google.gson.jpush.internal.u_2;

final class PromoteNameToValue extends u_2 {
    private static final String[] messages;

    static {
        // XOR-decodes each message in place
        String[] encoded = new String[] {"", "", "", ""};
        // Each entry is decoded by XORing character i with the key for i mod 5 from the switch
        // below, so the five keys repeat along the string, and the result is interned.
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int length = chars.length;
            int index = 0;
            do {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 110;
                        break;
                    case 1:
                        key = 83;
                        break;
                    case 2:
                        key = 97;
                        break;
                    case 3:
                        key = 76;
                        break;
                    default:
                        key = 115;
                        break;
                }
                chars[index] = (char) (key ^ chars[index]);
                index++;
            } while (length > index);
            decoded[n] = new String(chars).intern();
        }
        messages = decoded;
    }

    @Override
    public final void a(a reader) {
        int peeked;
        if(reader instanceof h) {
            ((h) reader).o();
            return;
        }

        // A stored value of zero means nothing is cached yet, so one is computed through
        // access$5700.
        peeked = reader.i;
        if(peeked == 0) {
            peeked = a.access$5700(reader);
        }

        // Only 13, 12 and 14 are accepted, and they become 9, 8 and 10. For example, a cached 12
        // is replaced by 8 and the method returns.
        if(peeked == 13) {
            reader.i = 9;
            return;
        }

        if(peeked == 12) {
            reader.i = 8;
            return;
        }

        if(peeked != 14) {
            throw new IllegalStateException(messages[2] + reader.f() + messages[1] + a.access$5800(reader) + messages[0] + reader.u() + messages[3] + reader.q());
        }

        reader.i = 10;
    }
}
