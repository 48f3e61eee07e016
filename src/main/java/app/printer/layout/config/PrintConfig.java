/*
 * Holds the alignment, which defaults to Align.NONE, and the left indent for caller configs. It
 * also provides a self-typed builder base whose setters return the subclass builder, so chained
 * calls keep that subclass's type.
 */
package app.printer.layout.config;

import com.galnolix.printerkitdata.base.Align;

/**
 * Alignment and left indent shared by the caller-facing configs.
 */
public class PrintConfig {

    public Align alignPosition = Align.NONE;
    public int leftIndent;

    public Align getAlignPosition() {
        return alignPosition;
    }

    public int getLeftIndent() {
        return leftIndent;
    }

    /**
     * T must be the subclass builder itself; the unchecked cast in each setter holds only when a
     * subclass declares itself as T.
     */
    public static class BaseBuilder<T extends BaseBuilder<T>> {
        public Align alignPosition = Align.NONE;
        public int leftIndent;

        @SuppressWarnings("unchecked")
        public T align(Align align) {
            this.alignPosition = align;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T leftIndent(int leftIndent) {
            this.leftIndent = leftIndent;
            return (T) this;
        }
    }
}
