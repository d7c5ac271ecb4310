/*
 * Checks how DataAnalysisUtils grades body measures by sex "0" or "1" and by age, and the BMI
 * grade. It also checks TotalScore, which reads the grades left by the last Standard calls, so
 * those calls must come first.
 */
package com.veltedor.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DataAnalysisUtilsTest {
	@Test
	public void standardsFollowSexAndAge() {
		// At age 25, sex "0" grades fat 25 as 2 and 26 as 3, so 25 is the band's upper edge; for
		// sex "1" the edge is 21.
		assertEquals(1, DataAnalysisUtils.StandardFat("0", 25, 16));
		assertEquals(2, DataAnalysisUtils.StandardFat("0", 25, 25));
		assertEquals(3, DataAnalysisUtils.StandardFat("0", 25, 26));
		assertEquals(2, DataAnalysisUtils.StandardFat("1", 25, 21));
		assertEquals(3, DataAnalysisUtils.StandardFat("1", 25, 22));
		// A sex other than "0" or "1" grades 0.
		assertEquals(0, DataAnalysisUtils.StandardFat("x", 25, 20));
		assertEquals(1, DataAnalysisUtils.StandardWater("0", 35, 39));
		assertEquals(2, DataAnalysisUtils.StandardWater("0", 35, 40));
		assertEquals(3, DataAnalysisUtils.StandardWater("0", 35, 70));
		assertEquals(2, DataAnalysisUtils.StandardMuscle("0", 18, 35));
		assertEquals(1, DataAnalysisUtils.StandardEnergyConsumption("0", 18, 1099));
		assertEquals(2, DataAnalysisUtils.StandardBone("0", 18, 1.9f));
		assertEquals(1, DataAnalysisUtils.returnBMI(18.4f));
		assertEquals(3, DataAnalysisUtils.returnBMI(24f));
		assertEquals(4, DataAnalysisUtils.returnBMI(28f));
	}

	@Test
	public void theTotalAddsTheBmiScoreToTheLastStandards() {
		for (String sex : new String[] { "0", "1" }) {
			// The fat value differs by sex so that, with the other inputs, each pass totals 100 at
			// height 170 and weight 65.
			DataAnalysisUtils.StandardFat(sex, 25, sex.equals("0") ? 20 : 17);
			DataAnalysisUtils.StandardWater(sex, 25, 55);
			DataAnalysisUtils.StandardMuscle(sex, 25, 45);
			DataAnalysisUtils.StandardEnergyConsumption(sex, 25, 1500);
			DataAnalysisUtils.StandardBone(sex, 25, 2.5f);
			assertEquals(sex, 100, DataAnalysisUtils.TotalScore(170, 65));
			// Grading fat again replaces only its stored grade, which takes the total from 100 to
			// 94.
			DataAnalysisUtils.StandardFat(sex, 25, 40);
			assertEquals(sex, 94, DataAnalysisUtils.TotalScore(170, 65));
		}
		assertEquals(35, DataAnalysisUtils.ScoreOfBMI(170, 75));
	}
}
