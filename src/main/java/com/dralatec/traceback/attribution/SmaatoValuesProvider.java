package com.dralatec.traceback.attribution;

import com.smaato.soma.bannerutilities.constant.Values;

public final class SmaatoValuesProvider implements ClassLookup {
    // Opaque-predicate state for the branch obfuscation.
    private static int switchState = 0;
    private static int switchCounter = 1;
    private static char gridWidth = '\u0004';
    private static char[] alphabet = {};

    @Override
    public final String getClassName() {
        int step = switchCounter + 13;
        switchState = step % 128;
        String className;
        switch (step % 2 != 0 ? 0 : 1) {
            case 0:
                className = decode(110,
                        "",
                        (byte) 27).intern();
                break;
            default:
                className = decode(47,
                        "",
                        (byte) 114).intern();
                break;
        }
        int nextStep = switchCounter + 53;
        switchState = nextStep % 128;
        if (nextStep % 2 != 0) {}
        return className;
    }

    @Override
    public final Class getTargetClass() {
        int step = switchCounter + 45;
        switchState = step % 128;
        Class<Values> cls;
        switch (step % 2 != 0 ? 0 : 1) {
            case 1:
                cls = Values.class;
                break;
            default:
                cls = Values.class;
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        int nextStep = switchCounter + 29;
        switchState = nextStep % 128;
        switch (nextStep % 2 != 0 ? 23 : 29) {
            case 23:
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                break;
        }
        return cls;
    }

    // Decodes a string pair by pair through a substitution grid over the alphabet.
    private static String decode(int length, String encoded, byte shift) {
        Object source;
        switch (encoded != null ? 0 : 1) {
            case 0:
                source = encoded.toCharArray();
                break;
            default:
                source = encoded;
                break;
        }
        char[] chars = (char[]) source;
        char[] table = SmaatoValuesProvider.alphabet;
        char width = gridWidth;
        char[] result = new char[length];
        if (length % 2 != 0) {
            int oddStep = switchState + 61;
            switchCounter = oddStep % 128;
            switch (oddStep % 2 == 0 ? 94 : 65) {
                case 65:
                    length--;
                    result[length] = (char) (chars[length] - shift);
                    break;
                default:
                    length += 24;
                    result[length] = (char) (chars[length] >>> shift);
                    break;
            }
        }
        if (length > 1) {
            int pairsStep = switchCounter + 15;
            switchState = pairsStep % 128;
            if (pairsStep % 2 != 0) {}
            int index = 0;
            while (true) {
                switch (index < length ? 44 : 34) {
                    case 34:
                        break;
                    default:
                        {
                            int pairStep = switchState + 3;
                            switchCounter = pairStep % 128;
                            if (pairStep % 2 == 0) {}
                            char first = chars[index];
                            char second = chars[index + 1];
                            if (first == second) {
                                int sameStep = switchState + 97;
                                switchCounter = sameStep % 128;
                                if (sameStep % 2 == 0) {}
                                result[index] = (char) (first - shift);
                                result[index + 1] = (char) (second - shift);
                            } else {
                                int firstRow = Arithmetic.divide(first, width);
                                int firstColumn = Arithmetic.remainder(first, width);
                                int secondRow = Arithmetic.divide(second, width);
                                int secondColumn = Arithmetic.remainder(second, width);
                                if (firstColumn == secondColumn) {
                                    int firstShifted = Arithmetic.previousIndex(firstRow, width);
                                    int secondShifted = Arithmetic.previousIndex(secondRow, width);
                                    int firstIndex = Arithmetic.multiplyAdd(firstShifted, firstColumn, width);
                                    int secondIndex = Arithmetic.multiplyAdd(secondShifted, secondColumn, width);
                                    result[index] = table[firstIndex];
                                    result[index + 1] = table[secondIndex];
                                    int columnStep = switchState + 27;
                                    switchCounter = columnStep % 128;
                                    switch (columnStep % 2 == 0 ? 6 : 91) {
                                        default:
                                            break;
                                    }
                                } else if (firstRow == secondRow) {
                                    int firstShifted = Arithmetic.previousIndex(firstColumn, width);
                                    int secondShifted = Arithmetic.previousIndex(secondColumn, width);
                                    int firstIndex = Arithmetic.multiplyAdd(firstRow, firstShifted, width);
                                    int secondIndex = Arithmetic.multiplyAdd(secondRow, secondShifted, width);
                                    result[index] = table[firstIndex];
                                    result[index + 1] = table[secondIndex];
                                } else {
                                    int firstIndex = Arithmetic.multiplyAdd(firstRow, secondColumn, width);
                                    int secondIndex = Arithmetic.multiplyAdd(secondRow, firstColumn, width);
                                    result[index] = table[firstIndex];
                                    result[index + 1] = table[secondIndex];
                                }
                            }
                            index += 2;
                            continue;
                        }
                }
                break;
            }
        }
        return new String(result);
    }
}
