/*
 * Supplies the kernel with unpredictable-number bytes taken from the engine's sharedSecureRandom()
 * source. It first logs a debug line made of a built message prefix and the requested length. The
 * log tag and prefix come from AidInfoHelper.getChars and DiscoverKernelHelper.startsWith, chosen
 * by remainder tests like the ones in the logger class. A fresh array of the requested length is
 * filled with nextBytes and returned. A zero length gives an empty array, a negative length makes
 * the allocation throw NegativeArraySizeException, and a caught RandomParseException makes the
 * method return null.
 */
package my.com.elnefen.reader.internal.kernel.paypass.implementations;

import com.sylatix.terminalsdk.listeners.UnpredictableNumberProvider;

import my.com.elnefen.reader.ILogger;
import my.com.elnefen.reader.TEEReaderEngine;
import my.com.elnefen.reader.internal.kernel.AidInfoHelper;
import my.com.elnefen.reader.internal.kernel.discover.DiscoverKernelHelper;

public class UnpredictableNumberImplementation implements UnpredictableNumberProvider {

    @Override
    public byte[] generateRandomBytes(int length) {
        try {
            String f = "";
            ILogger logger = TEEReaderEngine.getInstance().getLogger();
            int seed;
            int divisor;
            int factor;
            if (Integer.parseInt("") != 0) {
                seed = 1;
                divisor = 1;
                factor = 1;
            } else {
                seed = AidInfoHelper.getChars();
                divisor = seed;
                factor = 3;
            }
            String tag;
            // divisor equals seed, so for a nonzero seed without overflow the remainder is zero
            // and the inner tag text is empty. A zero seed throws ArithmeticException.
            if (seed * factor % divisor == 0) {
                tag = "";
            } else {
                tag = AidInfoHelper.getChars("", 77);
            }
            int step;
            String flag;
            if (Integer.parseInt("") != 0) {
                step = 5;
                flag = "";
            } else {
                tag = AidInfoHelper.getChars(tag, 3);
                flag = "";
                step = 11;
            }
            StringBuilder builder;
            if (step != 0) {
                builder = new StringBuilder();
                flag = "";
            } else {
                builder = null;
            }
            int messageSeed;
            int messageDivisor;
            int messageFactor;
            if (Integer.parseInt(flag) != 0) {
                messageSeed = 1;
                messageDivisor = 1;
                messageFactor = 1;
            } else {
                messageSeed = AidInfoHelper.getChars();
                messageFactor = 2;
                messageDivisor = messageSeed;
            }
            String message;
            if (messageSeed * messageFactor % messageDivisor != 0) {
                message = DiscoverKernelHelper.startsWith(73, "");
            } else {
                message = "";
            }
            int nextStep;
            String nextFlag;
            if (Integer.parseInt("") != 0) {
                nextStep = 4;
                nextFlag = "";
            } else {
                message = AidInfoHelper.getChars(message, -44);
                nextFlag = "";
                nextStep = 10;
            }
            int lastStep;
            if (nextStep != 0) {
                // The message is the built prefix followed by the decimal length; for example, a
                // length of 8 appends "8".
                builder = builder.append(message).append(length);
                lastStep = 0;
            } else {
                lastStep = nextStep + 11;
                f = nextFlag;
            }
            if (Integer.parseInt(f) != 0) {
                lastStep += 15;
                length = 1;
            } else {
                logger.d(tag, builder.toString());
                lastStep += 9;
            }
            byte bytes[];
            TEEReaderEngine instance;
            if (lastStep != 0) {
                // A new array is allocated on every call, so callers never share the returned
                // buffer.
                bytes = new byte[length];
                instance = TEEReaderEngine.getInstance();
            } else {
                bytes = null;
                instance = null;
            }
            instance.sharedSecureRandom().nextBytes(bytes);
            return bytes;
        } catch (RandomParseException e) {
            return null;
        }
    }
}
