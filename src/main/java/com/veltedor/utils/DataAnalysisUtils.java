/*
 * Classifies body-composition readings against reference ranges that depend on sex and age, and
 * combines them into a health score of up to 100 points. Each Standard* method picks a band from
 * sex and age and compares the reading with that band's lower and upper limits. It returns the
 * 1/2/3 category and, as a side effect, stores a sub-score of 6, 10 or 4 in the matching iScoreOf*
 * static field. ScoreOfBMI computes BMI from height and weight, caches it in the static iBMI and
 * maps it to a sub-score of at most 50. TotalScore adds that BMI sub-score to the five cached
 * sub-scores, so the Standard* methods must run for the current person before it is called. All of
 * this state is shared statics, so interleaved callers see each other's results.
 */
package com.veltedor.utils;

/**
 * Every member is static, so the class acts as one process-wide store: for each field, the last
 * call that writes it decides its value.
 */
public class DataAnalysisUtils {
    public static int iFat;
    public static int iMoisture;
    public static int iMuscle;
    public static int iEnergyConsumption;
    public static int iBone;
    /**
     * Holds the last BMI computed by ScoreOfBMI, and so also by TotalScore, in kilograms per
     * square metre; pass it to returnBMI to get its category.
     */
    public static float iBMI;
    public static int iDistance;

    /**
     * These sub-scores are cached by the Standard* methods: 6 below the range, 10 within it and 4
     * above it. A field keeps its last value when its method returns 0, and it starts at Java's
     * default of 0, so TotalScore counts a metric as 0 until its method has run once.
     */
    public static int iScoreOfFat;
    public static int iScoreOfMoisture;
    public static int iScoreOfMuscle;
    public static int iScoreOfEnergyConsumption;
    public static int iScoreOfBone;

    // The Standard* methods return 1 below, 2 within and 3 above the reference range
    // for the given sex ("0" or "1") and age, or 0 if no range applies.
    public static int StandardFat(String sex, int age, int iFat) {
        // sex is the receiver of equals, so a null sex throws NullPointerException. Any string
        // other than "0" or "1" falls through to return 0 without touching iScoreOfFat.
        if (sex.equals ("0")) {
            // For each sex the age tests cover every int age, and within a band the three value
            // tests cover every int. For a recognised sex the method therefore always returns 1, 2
            // or 3.
            if (age < 30) {
                if (iFat < 17) {
                    iScoreOfFat = 6;
                    return 1;
                } else if (iFat >= 17 && iFat <= 25) {
                    iScoreOfFat = 10;
                    return 2;
                } else if (iFat > 25) {
                    iScoreOfFat = 4;
                    return 3;
                }
            } else if (age >= 30 && age < 40) {
                if (iFat < 19) {
                    iScoreOfFat = 6;
                    return 1;
                } else if (iFat >= 19 && iFat <= 27) {
                    iScoreOfFat = 10;
                    return 2;
                } else if (iFat > 27) {
                    iScoreOfFat = 4;
                    return 3;
                }
            } else if (age >= 40 && age < 50) {
                if (iFat < 20) {
                    iScoreOfFat = 6;
                    return 1;
                } else if (iFat >= 20 && iFat <= 28) {
                    iScoreOfFat = 10;
                    return 2;
                } else if (iFat > 28) {
                    iScoreOfFat = 4;
                    return 3;
                }
            } else if (age >= 50) {
                if (iFat < 21) {
                    iScoreOfFat = 6;
                    return 1;
                } else if (iFat >= 21 && iFat <= 29) {
                    iScoreOfFat = 10;
                    return 2;
                } else if (iFat > 29) {
                    iScoreOfFat = 4;
                    return 3;
                }
            }
        } else if (sex.equals ("1")) {
            // This table has an extra under-20 band.
            if (age < 20) {
                // Both ends of the normal range are inclusive: iFat 12 and 20 both return 2, 11
                // returns 1 and 21 returns 3.
                if (iFat < 12) {
                    iScoreOfFat = 6;
                    return 1;
                } else if (iFat >= 12 && iFat <= 20) {
                    iScoreOfFat = 10;
                    return 2;
                } else if (iFat > 20) {
                    iScoreOfFat = 4;
                    return 3;
                }
            } else if (age >= 20 && age < 30) {
                if (iFat < 13) {
                    iScoreOfFat = 6;
                    return 1;
                } else if (iFat >= 13 && iFat <= 21) {
                    iScoreOfFat = 10;
                    return 2;
                } else if (iFat > 21) {
                    iScoreOfFat = 4;
                    return 3;
                }
            } else if (age >= 30 && age < 40) {
                if (iFat < 15) {
                    iScoreOfFat = 6;
                    return 1;
                } else if (iFat >= 15 && iFat <= 23) {
                    iScoreOfFat = 10;
                    return 2;
                } else if (iFat > 23) {
                    iScoreOfFat = 4;
                    return 3;
                }
            } else if (age >= 40 && age < 50) {
                if (iFat < 16) {
                    iScoreOfFat = 6;
                    return 1;
                } else if (iFat >= 16 && iFat <= 24) {
                    iScoreOfFat = 10;
                    return 2;
                } else if (iFat > 24) {
                    iScoreOfFat = 4;
                    return 3;
                }
            } else if (age >= 50 && age < 60) {
                if (iFat < 17) {
                    iScoreOfFat = 6;
                    return 1;
                } else if (iFat >= 17 && iFat <= 25) {
                    iScoreOfFat = 10;
                    return 2;
                } else if (iFat > 25) {
                    iScoreOfFat = 4;
                    return 3;
                }
            } else if (age >= 60) {
                if (iFat < 18) {
                    iScoreOfFat = 6;
                    return 1;
                } else if (iFat >= 18 && iFat <= 26) {
                    iScoreOfFat = 10;
                    return 2;
                } else if (iFat > 26) {
                    iScoreOfFat = 4;
                    return 3;
                }
            }
        }
        // This line is reached only when sex is neither "0" nor "1". In that case iScoreOfFat
        // keeps whatever value an earlier call left in it.
        return 0;
    }

    /**
     * This method does the same table lookup as StandardFat for the water reading, with six age
     * bands for each sex, and it writes iScoreOfMoisture. Example: sex "1", age 25 and iMoisture
     * 47 fall below that band's lower limit of 48, so the method returns 1 and the sub-score is 6.
     */
    public static int StandardWater(String sex, int age, int iMoisture) {
        if (sex.equals ("0")) {
            // For sex "0", the under-20 band differs from the 20-29 band only in its upper limit
            // (68 against 67), so a reading of exactly 68 returns 2 at age 19 but 3 at age 20.
            if (age < 20) {
                if (iMoisture < 43) {
                    iScoreOfMoisture = 6;
                    return 1;
                } else if (iMoisture >= 43 && iMoisture <= 68) {
                    iScoreOfMoisture = 10;
                    return 2;
                } else if (iMoisture > 68) {
                    iScoreOfMoisture = 4;
                    return 3;
                }
            } else if (age >= 20 && age < 30) {
                if (iMoisture < 43) {
                    iScoreOfMoisture = 6;
                    return 1;
                } else if (iMoisture >= 43 && iMoisture <= 67) {
                    iScoreOfMoisture = 10;
                    return 2;
                } else if (iMoisture > 67) {
                    iScoreOfMoisture = 4;
                    return 3;
                }
            } else if (age >= 30 && age < 40) {
                // The 30-39 range is 40..69 and is wider on both sides than the bands next to it.
                // A reading of 41 is therefore normal at 35 but low at 45.
                if (iMoisture < 40) {
                    iScoreOfMoisture = 6;
                    return 1;
                } else if (iMoisture >= 40 && iMoisture <= 69) {
                    iScoreOfMoisture = 10;
                    return 2;
                } else if (iMoisture > 69) {
                    iScoreOfMoisture = 4;
                    return 3;
                }
            } else if (age >= 40 && age < 50) {
                if (iMoisture < 42) {
                    iScoreOfMoisture = 6;
                    return 1;
                } else if (iMoisture >= 42 && iMoisture <= 68) {
                    iScoreOfMoisture = 10;
                    return 2;
                } else if (iMoisture > 68) {
                    iScoreOfMoisture = 4;
                    return 3;
                }
            } else if (age >= 50 && age < 60) {
                if (iMoisture < 42) {
                    iScoreOfMoisture = 6;
                    return 1;
                } else if (iMoisture >= 42 && iMoisture <= 65) {
                    iScoreOfMoisture = 10;
                    return 2;
                } else if (iMoisture > 65) {
                    iScoreOfMoisture = 4;
                    return 3;
                }
            } else if (age >= 60) {
                // Any age of 60 or more uses these limits, whatever its value.
                if (iMoisture < 41) {
                    iScoreOfMoisture = 6;
                    return 1;
                } else if (iMoisture >= 41 && iMoisture <= 64) {
                    iScoreOfMoisture = 10;
                    return 2;
                } else if (iMoisture > 64) {
                    iScoreOfMoisture = 4;
                    return 3;
                }
            }
        } else if (sex.equals ("1")) {
            // The sex "1" bands have the same edges as the sex "0" bands above, so only the limits
            // inside each band differ.
            if (age < 20) {
                if (iMoisture < 46) {
                    iScoreOfMoisture = 6;
                    return 1;
                } else if (iMoisture >= 46 && iMoisture <= 69) {
                    iScoreOfMoisture = 10;
                    return 2;
                } else if (iMoisture > 69) {
                    iScoreOfMoisture = 4;
                    return 3;
                }
            } else if (age >= 20 && age < 30) {
                if (iMoisture < 48) {
                    iScoreOfMoisture = 6;
                    return 1;
                } else if (iMoisture >= 48 && iMoisture <= 69) {
                    iScoreOfMoisture = 10;
                    return 2;
                } else if (iMoisture > 69) {
                    iScoreOfMoisture = 4;
                    return 3;
                }
            } else if (age >= 30 && age < 40) {
                if (iMoisture < 45) {
                    iScoreOfMoisture = 6;
                    return 1;
                } else if (iMoisture >= 45 && iMoisture <= 68) {
                    iScoreOfMoisture = 10;
                    return 2;
                } else if (iMoisture > 68) {
                    iScoreOfMoisture = 4;
                    return 3;
                }
            } else if (age >= 40 && age < 50) {
                if (iMoisture < 43) {
                    iScoreOfMoisture = 6;
                    return 1;
                } else if (iMoisture >= 43 && iMoisture <= 69) {
                    iScoreOfMoisture = 10;
                    return 2;
                } else if (iMoisture > 69) {
                    iScoreOfMoisture = 4;
                    return 3;
                }
            } else if (age >= 50 && age < 60) {
                if (iMoisture < 43) {
                    iScoreOfMoisture = 6;
                    return 1;
                } else if (iMoisture >= 43 && iMoisture <= 65) {
                    iScoreOfMoisture = 10;
                    return 2;
                } else if (iMoisture > 65) {
                    iScoreOfMoisture = 4;
                    return 3;
                }
            } else if (age >= 60) {
                if (iMoisture < 42) {
                    iScoreOfMoisture = 6;
                    return 1;
                } else if (iMoisture >= 42 && iMoisture <= 68) {
                    iScoreOfMoisture = 10;
                    return 2;
                } else if (iMoisture > 68) {
                    iScoreOfMoisture = 4;
                    return 3;
                }
            }
        }
        // As in StandardFat, only an unrecognised sex gets here, and iScoreOfMoisture is left
        // unchanged.
        return 0;
    }

    /**
     * This is the muscle version of the lookup, and it writes iScoreOfMuscle. Its normal range
     * shifts with age instead of only widening: for sex "0" it is 38..58 at ages 20-29 but 35..51
     * from age 60.
     */
    public static int StandardMuscle(String sex, int age, int iMuscle) {
        if (sex.equals ("0")) {
            if (age < 20) {
                if (iMuscle < 35) {
                    iScoreOfMuscle = 6;
                    return 1;
                } else if (iMuscle >= 35 && iMuscle <= 56) {
                    iScoreOfMuscle = 10;
                    return 2;
                } else if (iMuscle > 56) {
                    iScoreOfMuscle = 4;
                    return 3;
                }
            } else if (age >= 20 && age < 30) {
                if (iMuscle < 38) {
                    iScoreOfMuscle = 6;
                    return 1;
                } else if (iMuscle >= 38 && iMuscle <= 58) {
                    iScoreOfMuscle = 10;
                    return 2;
                } else if (iMuscle > 58) {
                    iScoreOfMuscle = 4;
                    return 3;
                }
            } else if (age >= 30 && age < 40) {
                if (iMuscle < 42) {
                    iScoreOfMuscle = 6;
                    return 1;
                } else if (iMuscle >= 42 && iMuscle <= 58) {
                    iScoreOfMuscle = 10;
                    return 2;
                } else if (iMuscle > 58) {
                    iScoreOfMuscle = 4;
                    return 3;
                }
            } else if (age >= 40 && age < 50) {
                if (iMuscle < 40) {
                    iScoreOfMuscle = 6;
                    return 1;
                } else if (iMuscle >= 40 && iMuscle <= 56) {
                    iScoreOfMuscle = 10;
                    return 2;
                } else if (iMuscle > 56) {
                    iScoreOfMuscle = 4;
                    return 3;
                }
            } else if (age >= 50 && age < 60) {
                if (iMuscle < 39) {
                    iScoreOfMuscle = 6;
                    return 1;
                } else if (iMuscle >= 39 && iMuscle <= 55) {
                    iScoreOfMuscle = 10;
                    return 2;
                } else if (iMuscle > 55) {
                    iScoreOfMuscle = 4;
                    return 3;
                }
            } else if (age >= 60) {
                // Example: sex "0", age 65 and iMuscle 53 exceed the upper limit of 51, so
                // iScoreOfMuscle becomes 4 and the method returns 3.
                if (iMuscle < 35) {
                    iScoreOfMuscle = 6;
                    return 1;
                } else if (iMuscle >= 35 && iMuscle <= 51) {
                    iScoreOfMuscle = 10;
                    return 2;
                } else if (iMuscle > 51) {
                    iScoreOfMuscle = 4;
                    return 3;
                }
            }
        } else if (sex.equals ("1")) {
            if (age < 20) {
                if (iMuscle < 38) {
                    iScoreOfMuscle = 6;
                    return 1;
                } else if (iMuscle >= 38 && iMuscle <= 56) {
                    iScoreOfMuscle = 10;
                    return 2;
                } else if (iMuscle > 56) {
                    iScoreOfMuscle = 4;
                    return 3;
                }
            } else if (age >= 20 && age < 30) {
                // For sex "1" the range grows from 43..64 here to 48..69 at ages 30-39 and then
                // narrows with each later band.
                if (iMuscle < 43) {
                    iScoreOfMuscle = 6;
                    return 1;
                } else if (iMuscle >= 43 && iMuscle <= 64) {
                    iScoreOfMuscle = 10;
                    return 2;
                } else if (iMuscle > 64) {
                    iScoreOfMuscle = 4;
                    return 3;
                }
            } else if (age >= 30 && age < 40) {
                if (iMuscle < 48) {
                    iScoreOfMuscle = 6;
                    return 1;
                } else if (iMuscle >= 48 && iMuscle <= 69) {
                    iScoreOfMuscle = 10;
                    return 2;
                } else if (iMuscle > 69) {
                    iScoreOfMuscle = 4;
                    return 3;
                }
            } else if (age >= 40 && age < 50) {
                if (iMuscle < 46) {
                    iScoreOfMuscle = 6;
                    return 1;
                } else if (iMuscle >= 46 && iMuscle <= 62) {
                    iScoreOfMuscle = 10;
                    return 2;
                } else if (iMuscle > 62) {
                    iScoreOfMuscle = 4;
                    return 3;
                }
            } else if (age >= 50 && age < 60) {
                if (iMuscle < 44) {
                    iScoreOfMuscle = 6;
                    return 1;
                } else if (iMuscle >= 44 && iMuscle <= 59) {
                    iScoreOfMuscle = 10;
                    return 2;
                } else if (iMuscle > 59) {
                    iScoreOfMuscle = 4;
                    return 3;
                }
            } else if (age >= 60) {
                if (iMuscle < 41) {
                    iScoreOfMuscle = 6;
                    return 1;
                } else if (iMuscle >= 41 && iMuscle <= 58) {
                    iScoreOfMuscle = 10;
                    return 2;
                } else if (iMuscle > 58) {
                    iScoreOfMuscle = 4;
                    return 3;
                }
            }
        }
        // This line is reached only for an unrecognised sex, and iScoreOfMuscle keeps its previous
        // value.
        return 0;
    }

    /**
     * This lookup for energy consumption uses the same banding and writes
     * iScoreOfEnergyConsumption. Its limits run from hundreds into the thousands, so the reading
     * passed in must be in the same unit as these numbers. Example: sex "1", age 45 and a reading
     * of 2200 exceed 2150, so the method returns 3 and the sub-score is 4.
     */
    public static int StandardEnergyConsumption(String sex, int age, int iEnergyConsumption) {
        if (sex.equals ("0")) {
            if (age < 20) {
                if (iEnergyConsumption < 1100) {
                    iScoreOfEnergyConsumption = 6;
                    return 1;
                } else if (iEnergyConsumption >= 1100 && iEnergyConsumption <= 2400) {
                    iScoreOfEnergyConsumption = 10;
                    return 2;
                } else if (iEnergyConsumption > 2400) {
                    iScoreOfEnergyConsumption = 4;
                    return 3;
                }
            } else if (age >= 20 && age < 30) {
                if (iEnergyConsumption < 1050) {
                    iScoreOfEnergyConsumption = 6;
                    return 1;
                } else if (iEnergyConsumption >= 1050 && iEnergyConsumption <= 2600) {
                    iScoreOfEnergyConsumption = 10;
                    return 2;
                } else if (iEnergyConsumption > 2600) {
                    iScoreOfEnergyConsumption = 4;
                    return 3;
                }
            } else if (age >= 30 && age < 40) {
                if (iEnergyConsumption < 1000) {
                    iScoreOfEnergyConsumption = 6;
                    return 1;
                } else if (iEnergyConsumption >= 1000 && iEnergyConsumption <= 2200) {
                    iScoreOfEnergyConsumption = 10;
                    return 2;
                } else if (iEnergyConsumption > 2200) {
                    iScoreOfEnergyConsumption = 4;
                    return 3;
                }
            } else if (age >= 40 && age < 50) {
                // The 40-49 and 50-59 bands for sex "0" share the lower limit of 950 and differ
                // only at the top (2050 against 2000).
                if (iEnergyConsumption < 950) {
                    iScoreOfEnergyConsumption = 6;
                    return 1;
                } else if (iEnergyConsumption >= 950 && iEnergyConsumption <= 2050) {
                    iScoreOfEnergyConsumption = 10;
                    return 2;
                } else if (iEnergyConsumption > 2050) {
                    iScoreOfEnergyConsumption = 4;
                    return 3;
                }
            } else if (age >= 50 && age < 60) {
                if (iEnergyConsumption < 950) {
                    iScoreOfEnergyConsumption = 6;
                    return 1;
                } else if (iEnergyConsumption >= 950 && iEnergyConsumption <= 2000) {
                    iScoreOfEnergyConsumption = 10;
                    return 2;
                } else if (iEnergyConsumption > 2000) {
                    iScoreOfEnergyConsumption = 4;
                    return 3;
                }
            } else if (age >= 60) {
                // From age 60 both limits drop sharply, to 600..1500. A reading of 1600 is
                // therefore normal at 59 but high at 60.
                if (iEnergyConsumption < 600) {
                    iScoreOfEnergyConsumption = 6;
                    return 1;
                } else if (iEnergyConsumption >= 600 && iEnergyConsumption <= 1500) {
                    iScoreOfEnergyConsumption = 10;
                    return 2;
                } else if (iEnergyConsumption > 1500) {
                    iScoreOfEnergyConsumption = 4;
                    return 3;
                }
            }
        } else if (sex.equals ("1")) {
            if (age < 20) {
                if (iEnergyConsumption < 1200) {
                    iScoreOfEnergyConsumption = 6;
                    return 1;
                } else if (iEnergyConsumption >= 1200 && iEnergyConsumption <= 2600) {
                    iScoreOfEnergyConsumption = 10;
                    return 2;
                } else if (iEnergyConsumption > 2600) {
                    iScoreOfEnergyConsumption = 4;
                    return 3;
                }
            } else if (age >= 20 && age < 30) {
                if (iEnergyConsumption < 1150) {
                    iScoreOfEnergyConsumption = 6;
                    return 1;
                } else if (iEnergyConsumption >= 1150 && iEnergyConsumption <= 2800) {
                    iScoreOfEnergyConsumption = 10;
                    return 2;
                } else if (iEnergyConsumption > 2800) {
                    iScoreOfEnergyConsumption = 4;
                    return 3;
                }
            } else if (age >= 30 && age < 40) {
                if (iEnergyConsumption < 1100) {
                    iScoreOfEnergyConsumption = 6;
                    return 1;
                } else if (iEnergyConsumption >= 1100 && iEnergyConsumption <= 2400) {
                    iScoreOfEnergyConsumption = 10;
                    return 2;
                } else if (iEnergyConsumption > 2400) {
                    iScoreOfEnergyConsumption = 4;
                    return 3;
                }
            } else if (age >= 40 && age < 50) {
                if (iEnergyConsumption < 1030) {
                    iScoreOfEnergyConsumption = 6;
                    return 1;
                } else if (iEnergyConsumption >= 1030 && iEnergyConsumption <= 2150) {
                    iScoreOfEnergyConsumption = 10;
                    return 2;
                } else if (iEnergyConsumption > 2150) {
                    iScoreOfEnergyConsumption = 4;
                    return 3;
                }
            } else if (age >= 50 && age < 60) {
                if (iEnergyConsumption < 980) {
                    iScoreOfEnergyConsumption = 6;
                    return 1;
                } else if (iEnergyConsumption >= 980 && iEnergyConsumption <= 2060) {
                    iScoreOfEnergyConsumption = 10;
                    return 2;
                } else if (iEnergyConsumption > 2060) {
                    iScoreOfEnergyConsumption = 4;
                    return 3;
                }
            } else if (age >= 60) {
                // This band mirrors the sex "0" drop at 60, to 720..1750.
                if (iEnergyConsumption < 720) {
                    iScoreOfEnergyConsumption = 6;
                    return 1;
                } else if (iEnergyConsumption >= 720 && iEnergyConsumption <= 1750) {
                    iScoreOfEnergyConsumption = 10;
                    return 2;
                } else if (iEnergyConsumption > 1750) {
                    iScoreOfEnergyConsumption = 4;
                    return 3;
                }
            }
        }
        // This line is reached only for an unrecognised sex, and iScoreOfEnergyConsumption is left
        // as it was.
        return 0;
    }

    /**
     * This is the bone lookup, and it writes iScoreOfBone. Unlike the other lookups it takes a
     * float, and its sex "0" table merges ages 20 to 39 into one band. Each comparison widens
     * iBone to double and tests it against a double literal, so a value lands by its stored float
     * value. For example, 1.8f is stored just under 1.8, so it counts as below the under-20 range.
     */
    public static int StandardBone(String sex, int age, float iBone) {
        if (sex.equals ("0")) {
            if (age < 20) {
                if (iBone < 1.8) {
                    iScoreOfBone = 6;
                    return 1;
                } else if (iBone >= 1.8 && iBone <= 3.9) {
                    iScoreOfBone = 10;
                    return 2;
                } else if (iBone > 3.9) {
                    iScoreOfBone = 4;
                    return 3;
                }
            } else if (age >= 20 && age < 40) {
                if (iBone < 1.5) {
                    iScoreOfBone = 6;
                    return 1;
                } else if (iBone >= 1.5 && iBone <= 3.8) {
                    iScoreOfBone = 10;
                    return 2;
                } else if (iBone > 3.8) {
                    iScoreOfBone = 4;
                    return 3;
                }
            } else if (age >= 40 && age < 50) {
                if (iBone < 1.6) {
                    iScoreOfBone = 6;
                    return 1;
                } else if (iBone >= 1.6 && iBone <= 3.7) {
                    iScoreOfBone = 10;
                    return 2;
                } else if (iBone > 3.7) {
                    iScoreOfBone = 4;
                    return 3;
                }
            } else if (age >= 50 && age < 60) {
                if (iBone < 1.5) {
                    iScoreOfBone = 6;
                    return 1;
                } else if (iBone >= 1.5 && iBone <= 3.6) {
                    iScoreOfBone = 10;
                    return 2;
                } else if (iBone > 3.6) {
                    iScoreOfBone = 4;
                    return 3;
                }
            } else if (age >= 60) {
                if (iBone < 1.3) {
                    iScoreOfBone = 6;
                    return 1;
                } else if (iBone >= 1.3 && iBone <= 3.5) {
                    iScoreOfBone = 10;
                    return 2;
                } else if (iBone > 3.5) {
                    iScoreOfBone = 4;
                    return 3;
                }
            }
        } else if (sex.equals ("1")) {
            if (age < 20) {
                if (iBone < 2.0) {
                    iScoreOfBone = 6;
                    return 1;
                } else if (iBone >= 2.0 && iBone <= 4.1) {
                    iScoreOfBone = 10;
                    return 2;
                } else if (iBone > 4.1) {
                    iScoreOfBone = 4;
                    return 3;
                }
            } else if (age >= 20 && age < 30) {
                if (iBone < 2.1) {
                    iScoreOfBone = 6;
                    return 1;
                } else if (iBone >= 2.1 && iBone <= 4.0) {
                    iScoreOfBone = 10;
                    return 2;
                } else if (iBone > 4.0) {
                    iScoreOfBone = 4;
                    return 3;
                }
            } else if (age >= 30 && age < 40) {
                // For sex "1" the lower limit falls from 2.1 to 1.8 at age 30 while the upper
                // limit stays at 4.0, so a reading of 2.0 moves from low to normal between ages 29
                // and 30.
                if (iBone < 1.8) {
                    iScoreOfBone = 6;
                    return 1;
                } else if (iBone >= 1.8 && iBone <= 4.0) {
                    iScoreOfBone = 10;
                    return 2;
                } else if (iBone > 4.0) {
                    iScoreOfBone = 4;
                    return 3;
                }
            } else if (age >= 40 && age < 50) {
                if (iBone < 1.9) {
                    iScoreOfBone = 6;
                    return 1;
                } else if (iBone >= 1.9 && iBone <= 3.8) {
                    iScoreOfBone = 10;
                    return 2;
                } else if (iBone > 3.8) {
                    iScoreOfBone = 4;
                    return 3;
                }
            } else if (age >= 50 && age < 60) {
                if (iBone < 1.9) {
                    iScoreOfBone = 6;
                    return 1;
                } else if (iBone >= 1.9 && iBone <= 3.7) {
                    iScoreOfBone = 10;
                    return 2;
                } else if (iBone > 3.7) {
                    iScoreOfBone = 4;
                    return 3;
                }
            } else if (age >= 60) {
                if (iBone < 1.6) {
                    iScoreOfBone = 6;
                    return 1;
                } else if (iBone >= 1.6 && iBone <= 3.7) {
                    iScoreOfBone = 10;
                    return 2;
                } else if (iBone > 3.7) {
                    iScoreOfBone = 4;
                    return 3;
                }
            }
        }
        // An unrecognised sex gets here. So does a NaN reading, because NaN fails all three
        // comparisons of its band. In both cases iScoreOfBone keeps its previous value.
        return 0;
    }


    /**
     * This method maps a BMI value to a category using half-open ranges: below 18.5 gives 1, from
     * 18.5 up to but not including 24 gives 2, from 24 up to 28 gives 3, and 28 and above gives 4.
     * The local iBMI hides the static field of the same name, so this method neither reads nor
     * changes the cached BMI; pass that value in explicitly after ScoreOfBMI has run.
     */
    public static int returnBMI(float iBMI1) {
        int iBMI;
        if (iBMI1 < 18.5) {
            iBMI = 1;       //轻度消瘦
        } else if (iBMI1 >= 18.5 && iBMI1 < 24) {
            iBMI = 2;       //正常体重范围
        } else if (iBMI1 >= 24 && iBMI1 < 28) {
            iBMI = 3;       //体重偏重
        } else if (iBMI1 >= 28) {
            iBMI = 4;       //肥胖
        } else {
            // Only NaN reaches this branch, because every other float, including the infinities,
            // passes one of the tests above. A BMI computed from zero height and zero weight
            // therefore maps to 0.
            iBMI = 0;
        }
        return iBMI;
    }

    /**
     * This method computes BMI, stores it in the static iBMI and returns a sub-score. The score
     * peaks at 50 in the 18.5-24 range and falls off on both sides: 40 and then 25 below it, and
     * 35, 25 and 15 above it. With all five Standard* sub-scores at 10, the total reaches its
     * maximum of 100.
     */
    public static int ScoreOfBMI(int iHeight, int iWeight) {

        // The score stays 0 only when iBMI is NaN, because the six ranges below cover every other
        // float.
        int iBMIScore=0;
        // Height in cm, weight in kg
        iBMI = (float) iWeight / (iHeight * iHeight) * 10000;
            // The cast applies to iWeight before the division, so the division is done in float
            // and keeps the fraction, while iHeight * iHeight is still an int product. Example:
            // 170 cm and 65 kg give 65 / 28900 * 10000, which is about 22.49 and scores 50. A zero
            // height makes the divisor 0, which gives Infinity (scored 15) for a positive weight
            // or NaN (scored 0) for a zero weight, and no exception is thrown.
            if (iBMI < 15.5) {
                iBMIScore = 25;
            } else if (iBMI >= 15.5&&iBMI<18.5) {
                iBMIScore = 40;
            } else if (iBMI >= 18.5&&iBMI<24) {
                iBMIScore = 50;
            } else if (iBMI >= 24&&iBMI<28) {
                // The two upper bands meet at 28, the same edge returnBMI uses between categories
                // 3 and 4. A BMI of exactly 28 therefore scores 25 and maps to category 4.
                iBMIScore = 35;
            }else if (iBMI >=28&&iBMI<35) {
                iBMIScore = 25;
            } else if (iBMI >= 35) {
                iBMIScore = 15;
            }
            // iBMI is assigned before the scoring, so the cached value is kept even when it
            // matches no range and the returned score is 0.
            return iBMIScore;
    }

    /**
     * This method adds the BMI sub-score, recomputed from iHeight and iWeight, to the five cached
     * sub-scores. Those come from whichever Standard* calls ran last, so call all five for the
     * same person first. Example: fat 10, water 10, muscle 6, energy 10 and bone 4 add up to 40,
     * and a BMI of 22.49 adds 50, giving 90.
     */
    public static int TotalScore(int iHeight, int iWeight) {

        // The ScoreOfBMI call in this sum also overwrites the static iBMI, so the cached BMI
        // always reflects the most recent TotalScore call.
        int iTotalScore = ScoreOfBMI(iHeight,iWeight)+iScoreOfFat+iScoreOfMoisture+iScoreOfMuscle+iScoreOfEnergyConsumption+iScoreOfBone;
        return iTotalScore;
    }
}
