package ru.noties.jlatexmath.android;

public class R {
    private R() {
        // 防止实例化
    }

    public static class attr {
        public static final int jlmv_alignHorizontal = 0x7f040347;
        public static final int jlmv_alignVertical = 0x7f040348;
        public static final int jlmv_background = 0x7f040349;
        public static final int jlmv_latex = 0x7f04034a;
        public static final int jlmv_textColor = 0x7f04034b;
        public static final int jlmv_textSize = 0x7f04034c;

        private attr() {
        }
    }

    public static class id {
        public static final int center = 0x7f0a0194;
        public static final int end = 0x7f0a02f4;
        public static final int start = 0x7f0a08fe;

        private id() {
        }
    }

    public static class styleable {
        public static final int JLatexMathView_jlmv_alignHorizontal = 0;
        public static final int JLatexMathView_jlmv_alignVertical = 1;
        public static final int JLatexMathView_jlmv_background = 2;
        public static final int JLatexMathView_jlmv_latex = 3;
        public static final int JLatexMathView_jlmv_textColor = 4;
        public static final int JLatexMathView_jlmv_textSize = 5;

        public static final int[] JLatexMathView = new int[]{
                attr.jlmv_alignHorizontal,
                attr.jlmv_alignVertical,
                attr.jlmv_background,
                attr.jlmv_latex,
                attr.jlmv_textColor,
                attr.jlmv_textSize
        };

        private styleable() {
        }
    }
}
