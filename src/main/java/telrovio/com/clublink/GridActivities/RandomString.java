/*
 * Produces random strings of a fixed length, drawing each character uniformly from a symbol set
 * with the supplied Random. The constructors chain down to the three-argument one, whose defaults
 * are 62 alphanumeric symbols, a SecureRandom and a length of 20.
 */
package telrovio.com.clublink.GridActivities;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

/**
 * Generate a random string.
 */
public class RandomString {

    /**
     * Generate a random string.
     */
    public String nextString() {

        // The same buffer is refilled on every call; new String copies it, so earlier results do
        // not change.
        for (int idx = 0; idx < buf.length; ++idx)

            buf[idx] = symbols[random.nextInt(symbols.length)];

        return new String(buf);

    }

    public static final String upper = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public static final String lower = upper.toLowerCase(Locale.ROOT);

    public static final String digits = "0123456789";

    /**
     * 26 upper-case letters, 26 lower-case letters and 10 digits, so random.nextInt(62) picks an
     * index from 0 to 61.
     */
    public static final String alphanum = upper + lower + digits;

    private final Random random;

    private final char[] symbols;

    private final char[] buf;

    public RandomString(int length, Random random, String symbols) {

        // At least one character and two symbols are required; anything less throws
        // IllegalArgumentException.
        if (length < 1) throw new IllegalArgumentException();

        if (symbols.length() < 2) throw new IllegalArgumentException();

        this.random = Objects.requireNonNull(random);

        this.symbols = symbols.toCharArray();

        this.buf = new char[length];
    }

    /**
     * Create an alphanumeric string generator.
     */

    public RandomString(int length, Random random) {

        this(length, random, alphanum);

    }

    /**
     * Create an alphanumeric strings from a secure generator.
     */

    public RandomString(int length) {

        this(length, new SecureRandom());

    }

    /**
     * Create a generator for 20-character strings.
     */

    public RandomString() {

        this(20);

    }
}
