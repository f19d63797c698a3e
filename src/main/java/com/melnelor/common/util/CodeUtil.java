/*
 * Hashes text with MD5 over its UTF-8 bytes and wraps the hex string in a Digest, which exposes it
 * through asHex.
 */
package com.melnelor.common.util;

import java.nio.charset.StandardCharsets;

import org.springframework.util.DigestUtils;

public class CodeUtil {
    public static Digest md5(String text) {
        // Fixing UTF-8 keeps the digest independent of the platform charset. Null text throws
        // NullPointerException at getBytes.
        return new Digest(DigestUtils.md5DigestAsHex(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static class Digest {
        private final String hex;

        private Digest(String hex) {
            this.hex = hex;
        }

        /**
         * The digest as 32 lower-case hex characters.
         */
        public String asHex() {
            return hex;
        }
    }
}
