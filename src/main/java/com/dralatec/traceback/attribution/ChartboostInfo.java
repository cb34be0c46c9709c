package com.dralatec.traceback.attribution;

import com.chartboost.sdk.Chartboost;

public final class ChartboostInfo implements ClassLookup {
    private static int cursorC = 0;
    private static int cursorD = 1;
    private static char shiftKey = '\u0004';

    private static char[] charTable2 = {
    };

    @Override
    public final String getClassName() {
        int step = cursorD + 23;
        cursorC = step % 128;
        String className = decodeKeyed(29,
                "", (byte) 121).intern();
        int next = cursorD + 83;
        cursorC = next % 128;
        return className;
    }

    @Override
    public final Class getTargetClass() {
        int step = cursorD + 95;
        cursorC = step % 128;
        Class<Chartboost> targetClass = Chartboost.class;
        if (step % 2 != 0) {
            // throws NullPointerException when this branch is taken
            ((ChartboostInfo) null).superHashCode();
        }
        int next = cursorC + 3;
        cursorD = next % 128;
        if (next % 2 == 0) {
            // throws NullPointerException when this branch is taken
            int trap = ((Object[]) null).length;
        }
        return targetClass;
    }

    /**
     * Decodes the string pair by pair with a grid cipher over the char table.
     * @param length number of chars to decode
     * @param string the encoded chars
     * @param keyByte value subtracted from equal pairs and a trailing odd char
     * @return the decoded string
     */
    private static String decodeKeyed(int length, String string,
                                      byte keyByte) {
        int step = cursorD + 95;
        cursorC = step % 128;
        char[] decodeCharArray;
        if (null != string) {
            int inner = cursorC + 47;
            cursorD = inner % 128;
            decodeCharArray = string.toCharArray();
            if (inner % 2 == 0) {
                // throws NullPointerException when this branch is taken
                int trap = ((Object[]) null).length;
            }
        } else {
            decodeCharArray = null;
        }

        char[] localDecodeCharArray = charTable2;

        char localShiftKey = shiftKey;

        char[] tempCharArr = new char[length];

        if (length % 2 != 0) {
            length--;
            tempCharArr[length] = ((char) (decodeCharArray[length] - keyByte));
        }

        if (length > 1) {
            for (int counter = 0; counter < length; counter += 2) {
                char firstChar = decodeCharArray[counter];
                char secondChar = decodeCharArray[counter + 1];

                if (firstChar == secondChar) {
                    int inner = cursorC + 65;
                    cursorD = inner % 128;
                    if (inner % 2 != 0) {
                        tempCharArr[counter] =
                                (char) (firstChar - keyByte);
                        tempCharArr[counter + 1] =
                                (char) (secondChar - keyByte);
                    } else {
                        tempCharArr[counter] =
                                ((char) (firstChar / keyByte));
                        tempCharArr[counter >> 1] =
                                ((char) (secondChar * keyByte));
                    }
                } else {
                    int targetA =
                            Arithmetic.divide(firstChar, localShiftKey);
                    int targetB =
                            Arithmetic.remainder(firstChar, localShiftKey);
                    int targetC =
                            Arithmetic.divide(secondChar, localShiftKey);
                    int targetD =
                            Arithmetic.remainder(secondChar, localShiftKey);

                    int normalArr1, normalArr2;
                    if (targetB == targetD) {
                        int index1 =
                                Arithmetic.previousIndex(targetA, localShiftKey);
                        int index2 =
                                Arithmetic.previousIndex(targetC, localShiftKey);
                        normalArr1 =
                                Arithmetic.multiplyAdd(index1, targetB, localShiftKey);
                        normalArr2 =
                                Arithmetic.multiplyAdd(index2, targetD, localShiftKey);
                        tempCharArr[counter] =
                                localDecodeCharArray[normalArr1];
                        tempCharArr[counter + 1] =
                                localDecodeCharArray[normalArr2];
                    } else if (targetA == targetC) {
                        int index1 =
                                Arithmetic.previousIndex(targetB, localShiftKey);
                        int index2 =
                                Arithmetic.previousIndex(targetD, localShiftKey);
                        normalArr1 =
                                Arithmetic.multiplyAdd(targetA, index1, localShiftKey);
                        normalArr2 =
                                Arithmetic.multiplyAdd(targetC, index2, localShiftKey);
                        tempCharArr[counter] =
                                localDecodeCharArray[normalArr1];
                        tempCharArr[counter + 1] =
                                localDecodeCharArray[normalArr2];
                    } else {
                        normalArr1 =
                                Arithmetic.multiplyAdd(targetA, targetD, localShiftKey);
                        normalArr2 =
                                Arithmetic.multiplyAdd(targetC, targetB, localShiftKey);
                        tempCharArr[counter] =
                                localDecodeCharArray[normalArr1];
                        tempCharArr[counter + 1] =
                                localDecodeCharArray[normalArr2];
                    }
                }
            }
        }

        return new String(tempCharArr);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
