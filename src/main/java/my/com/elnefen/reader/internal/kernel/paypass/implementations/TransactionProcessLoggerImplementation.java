/*
 * Forwards each kernel logging callback to the logger held by the TEEReaderEngine singleton.
 * logError uses e, logInfo uses i, logWarning uses w and logVerbose uses v, while the other
 * callbacks use d. Each method builds its tag string through AidInfoHelper.getChars or
 * DiscoverKernelHelper.startsWith with its own numeric argument and passes the message text
 * through unchanged. The engine's logger is fetched on every call, so output follows whatever
 * logger the engine holds at that moment, and the class keeps no state of its own.
 */
package my.com.elnefen.reader.internal.kernel.paypass.implementations;

import com.sylatix.terminalsdk.listeners.TransactionProcessLogger;

import my.com.elnefen.reader.ILogger;
import my.com.elnefen.reader.TEEReaderEngine;
import my.com.elnefen.reader.internal.kernel.AidInfoHelper;
import my.com.elnefen.reader.internal.kernel.discover.DiscoverKernelHelper;

public class TransactionProcessLoggerImplementation implements TransactionProcessLogger {
    /**
     * The tag is built from DiscoverKernelHelper.startsWith with an offset and an inner string.
     * That string is chosen by seed * factor % divisor, where divisor equals seed. For a nonzero
     * seed that does not overflow, the remainder is zero (for example 7 * 5 % 7 = 0), so the empty
     * string is passed. A seed of zero throws ArithmeticException.
     */
    @Override
    public void logApduExchange(String data) {
        ILogger logger = TEEReaderEngine.getInstance().getLogger();
        int branch = Integer.parseInt("");
        int seed = 1;
        int step;
        int offset;
        if (branch != 0) {
            step = 9;
            offset = 1;
        } else {
            offset = -99;
            step = 4;
        }
        int factor;
        int divisor;
        if (step != 0) {
            seed = DiscoverKernelHelper.startsWith();
            factor = 5;
            divisor = seed;
        } else {
            factor = 1;
            divisor = 1;
        }
        // With the remainder zero, the tag here is startsWith(-99, "").
        String f = DiscoverKernelHelper.startsWith(offset,
                seed * factor % divisor != 0 ? DiscoverKernelHelper.startsWith(47, "")
                : "");
        logger.d(f, data);
    }

    /**
     * Follows the same pattern as logApduExchange with factor 4, offset 6 and a debug-level call.
     * Its ternary is written the other way round: a zero remainder selects the empty string
     * directly.
     */
    @Override
    public void logCryptoOperations(String data) {
        ILogger logger = TEEReaderEngine.getInstance().getLogger();
        int branch = Integer.parseInt("");
        int seed = 1;
        int step;
        int offset;
        if (branch != 0) {
            step = 10;
            offset = 1;
        } else {
            offset = 6;
            step = 7;
        }
        int factor;
        int divisor;
        if (step != 0) {
            seed = DiscoverKernelHelper.startsWith();
            factor = 4;
            divisor = seed;
        } else {
            factor = 1;
            divisor = 1;
        }
        String f = DiscoverKernelHelper.startsWith(offset,
                seed * factor % divisor == 0 ? "" : AidInfoHelper.getChars("", 89));
        logger.d(f, data);
    }

    @Override
    public void logDebug(String data) {
        // The factor starts at 3 and is reset to 1 only in the branch that does not read a seed.
        ILogger logger = TEEReaderEngine.getInstance().getLogger();
        int branch = Integer.parseInt("");
        int factor = 3;
        int seed = 1;
        int step;
        int offset;
        if (branch != 0) {
            step = 9;
            offset = 1;
        } else {
            offset = 4;
            step = 3;
        }
        int divisor;
        if (step != 0) {
            seed = DiscoverKernelHelper.startsWith();
            divisor = seed;
        } else {
            divisor = 1;
            factor = 1;
        }
        String f = DiscoverKernelHelper.startsWith(offset,
                seed * factor % divisor != 0 ? DiscoverKernelHelper.startsWith(22, "")
                : "");
        logger.d(f, data);
    }

    /**
     * This is the only callback sent to the logger's e level. The tag comes from startsWith with
     * offset -72, with factor 2 in the remainder test.
     */
    @Override
    public void logError(String data) {
        ILogger logger = TEEReaderEngine.getInstance().getLogger();
        int branch = Integer.parseInt("");
        int seed = 1;
        int step;
        int offset;
        if (branch != 0) {
            step = 12;
            offset = 1;
        } else {
            offset = -72;
            step = 7;
        }
        int factor;
        int divisor;
        if (step != 0) {
            seed = DiscoverKernelHelper.startsWith();
            factor = 2;
            divisor = seed;
        } else {
            factor = 1;
            divisor = 1;
        }
        String f = DiscoverKernelHelper.startsWith(offset,
                seed * factor % divisor == 0 ? "" : AidInfoHelper.getChars("", 38));
        logger.e(f, data);
    }

    /**
     * The seed comes from AidInfoHelper.getChars(). The tag is getChars(inner, 6), where the inner
     * string is empty when 3 * seed is divisible by seed.
     */
    @Override
    public void logInfo(String data) {
        ILogger logger = TEEReaderEngine.getInstance().getLogger();
        int seed;
        int factor;
        int divisor;
        if (Integer.parseInt("") != 0) {
            seed = 1;
            factor = 1;
            divisor = 1;
        } else {
            seed = AidInfoHelper.getChars();
            factor = 3;
            divisor = seed;
        }
        String f = AidInfoHelper.getChars(seed * factor % divisor == 0 ? ""
                : DiscoverKernelHelper.startsWith(86, ""), 6);
        logger.i(f, data);
    }

    /**
     * Same shape as logInfo with factor 4 and argument 2805, logged at debug level. A
     * LoggerParseException is caught and the message is dropped without any output.
     */
    @Override
    public void logInternalOperation(String data) {
        try {
            ILogger logger = TEEReaderEngine.getInstance().getLogger();
            int seed;
            int factor;
            int divisor;
            if (Integer.parseInt("") != 0) {
                seed = 1;
                factor = 1;
                divisor = 1;
            } else {
                seed = AidInfoHelper.getChars();
                factor = 4;
                divisor = seed;
            }
            String f = AidInfoHelper.getChars(seed * factor % divisor != 0 ? DiscoverKernelHelper.startsWith(66, "")
                    : "", 2805);
            logger.d(f, data);
        } catch (LoggerParseException e) { }
    }

    /**
     * Uses offset 3245 and factor 5. A zero remainder passes the empty string, otherwise
     * startsWith(86, "") is used.
     */
    @Override
    public void logStage(String data) {
        ILogger logger = TEEReaderEngine.getInstance().getLogger();
        int branch = Integer.parseInt("");
        int seed = 1;
        int step;
        int offset;
        if (branch != 0) {
            step = 7;
            offset = 1;
        } else {
            offset = 3245;
            step = 12;
        }
        int factor;
        int divisor;
        if (step != 0) {
            seed = DiscoverKernelHelper.startsWith();
            factor = 5;
            divisor = seed;
        } else {
            factor = 1;
            divisor = 1;
        }
        String f = DiscoverKernelHelper.startsWith(offset,
                seed * factor % divisor == 0 ? "" : DiscoverKernelHelper.startsWith(86, ""));
        logger.d(f, data);
    }

    /**
     * Uses AidInfoHelper.getChars with argument 22 and factor 4, and logs at debug level.
     */
    @Override
    public void logTlvParsing(String data) {
        ILogger logger = TEEReaderEngine.getInstance().getLogger();
        int seed;
        int factor;
        int divisor;
        if (Integer.parseInt("") != 0) {
            seed = 1;
            factor = 1;
            divisor = 1;
        } else {
            seed = AidInfoHelper.getChars();
            factor = 4;
            divisor = seed;
        }
        String f = AidInfoHelper.getChars(seed * factor % divisor == 0 ? ""
                : DiscoverKernelHelper.startsWith(10, ""), 22);
        logger.d(f, data);
    }

    /**
     * This is the only callback sent to the logger's v level. It uses offset 6 and factor 2, and
     * falls back to getChars("", 126) when the remainder is nonzero.
     */
    @Override
    public void logVerbose(String data) {
        ILogger logger = TEEReaderEngine.getInstance().getLogger();
        int branch = Integer.parseInt("");
        int seed = 1;
        int step;
        int offset;
        if (branch != 0) {
            step = 8;
            offset = 1;
        } else {
            offset = 6;
            step = 13;
        }
        int factor;
        int divisor;
        if (step != 0) {
            seed = DiscoverKernelHelper.startsWith();
            factor = 2;
            divisor = seed;
        } else {
            factor = 1;
            divisor = 1;
        }
        String f = DiscoverKernelHelper.startsWith(offset,
                seed * factor % divisor == 0 ? ""
                : AidInfoHelper.getChars("", 126));
        logger.v(f, data);
    }

    /**
     * This is the only callback sent to the logger's w level. It uses factor 5 and argument 127
     * with AidInfoHelper.getChars.
     */
    @Override
    public void logWarning(String data) {
        ILogger logger = TEEReaderEngine.getInstance().getLogger();
        int seed;
        int factor;
        int divisor;
        if (Integer.parseInt("") != 0) {
            seed = 1;
            factor = 1;
            divisor = 1;
        } else {
            seed = AidInfoHelper.getChars();
            factor = 5;
            divisor = seed;
        }
        String f = AidInfoHelper.getChars(seed * factor % divisor != 0
                ? AidInfoHelper.getChars("", 68) : "",
                127);
        logger.w(f, data);
    }
}
