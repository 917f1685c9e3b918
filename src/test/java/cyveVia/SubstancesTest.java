/*
 * Checks the substance models through whole projects: each test builds one from point and process
 * lines with Host.run, reads point values back by index with Host.point, and compares them with
 * expected correlations, saturation pressures or inverses, while tepOf reaches the TEPlib behind a
 * point to call it directly.
 */
package cyveVia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import rg.thopt.Projet;

public class SubstancesTest {
	static final String MIX = "subst=TEPlib mixture=propane-butane";

	static TEPlib tepOf(Projet proj, String point) {
		// The first element of a point's property vector is its substance, here a CorpsExterne
		// wrapping the external model.
		return (TEPlib) ((CorpsExterne) proj.getProperties(new String[] {"point", point}).elementAt(0)).subst;
	}

	@Test
	public void liquidPointsFollowTheirCorrelations() throws Exception {
		Projet proj = Host.run("point name=d24 subst=DowThermA T=297.15 P=1", "point name=d25 subst=DowThermA T=298.15 P=1",
				"point name=d26 subst=DowThermA T=299.15 P=1", "point name=g19 subst=PropGlycolWater30 T=292.15 P=1",
				"point name=g20 subst=PropGlycolWater30 T=293.15 P=1", "point name=g21 subst=PropGlycolWater30 T=294.15 P=1");
		// Half the index-7 difference over 2 K is a slope per kelvin, and the reciprocal of index
		// 5 is checked as a density.
		assertEquals(1.54, (Host.point(proj, "d26", 7) - Host.point(proj, "d24", 7)) / 2, 0.005);
		assertEquals(1030, 1 / Host.point(proj, "d25", 5), 1);
		assertEquals(3.85, (Host.point(proj, "g21", 7) - Host.point(proj, "g19", 7)) / 2, 0.005);
		assertEquals(1028, 1 / Host.point(proj, "g20", 5), 1);
	}

	@Test
	public void solarConcentratorHeatsALiquidThroughItsTFromH() throws Exception {
		Projet proj = Host.run("point name=d1 subst=DowThermA T=373.15 P=2", "point name=d2 subst=DowThermA T=373.15 P=2",
				"process name=sc from=d1 to=d2 flow=0.1 class=SolarConcentrator " + ProcessComponentsTest.COLLECTOR
						+ " calcT_value=true");
		double T2 = Host.point(proj, "d2", 2), dT = (373.15 + T2) / 2 - 283.15;
		assertTrue(T2 > 390);
		double gain = 0.1 * (Host.point(proj, "d2", 7) - Host.point(proj, "d1", 7));
		// dT is the mean temperature above 283.15 K; for T2 = 400 K, dT ≈ 103.4, so the expected
		// gain is (800 − 2.77 × 103.4) × 10 / 1000 ≈ 5.14, against flow times the enthalpy rise.
		assertEquals((800 - (0.7 + 0.02 * dT) * dT) * 10 / 1e3, gain, 0.001);
	}

	@Test
	public void tepLibListsItsMixturesAndComputesATwoPhasePoint() throws Exception {
		assertTrue(new TEPlib().vMixtures.contains("propane-butane"));
		Projet proj = Host.run("point name=m " + MIX + " T=300 X=0.5", "point name=p subst=TEPlib mixture=propane T=300 X=0");
		assertEquals(0.5, Host.point(proj, "m", 4), 1e-6);
		// each mixture is its own substance: propane's bubble pressure, not the mixture's
		assertEquals(10.0579, Host.point(proj, "p", 3), 1e-4);
		double[] X = tepOf(proj, "m").X;
		assertEquals(0.5, X[0], 1e-6);
		assertEquals(1, X[1] + X[2], 1e-9);
		assertEquals(1, X[3] + X[4], 1e-9);
		// the vapour is richer than the liquid in propane, the lighter compound
		assertTrue(X[3] > 0.5 && X[1] < 0.5);
		// a mixture that the library cannot build is an error, not a state of zeros
		TEPlib unknown = new TEPlib();
		// Isobutane is not among the bibTEP model's compounds; selectMixture must still pass, and
		// the failure surfaces only at the calculation.
		unknown.mel_externes.put("isobutane", new String[] {"isobutane", "isobutane=1"});
		unknown.selectMixture("isobutane");
		assertThrows(IllegalStateException.class, () -> unknown.CalcPropCorps(300, 1, 0));
	}

	@Test
	public void saturatedPointsAndTheMonoPhaseFallback() throws Exception {
		Projet proj = Host.run("point name=bubble " + MIX + " P=5 X=0", "point name=hot " + MIX + " T=450 X=0.5",
				"point name=high " + MIX + " P=70 X=0");
		// With P given and no T, the temperature came from getSatTemperature, so getSatPressure
		// must map it back to 5.
		double T = Host.point(proj, "bubble", 2);
		assertEquals(5, tepOf(proj, "bubble").getSatPressure(T, 0), 1e-6);
		// above every critical temperature, or no saturation below them: 1 bar, 300 K
		assertEquals(1, Host.point(proj, "hot", 3), 0);
		// 70 bar exceeds both critical pressures (42.48 and 37.96 bar), and 450 K exceeds
		// n-butane's 425.12 K, the higher critical temperature, so neither point can saturate.
		assertEquals(300, Host.point(proj, "high", 2), 0);
	}

	@Test
	public void nozzleOnTheMixtureHandsBackPressuresInBar() throws Exception {
		String[] points = {"point name=m1 " + MIX + " T=400 P=10", "point name=m2 " + MIX + " T=400 P=10"};
		String nozzle = "process name=n from=m1 to=m2 flow=1 class=Nozzle cIn_value=10 epsi_p_value=1 ";
		Projet proj = Host.run(points[0], points[1], nozzle + "pOut_value=3");
		double Cout = ((Nozzle) Host.component(proj, 0)).Cout;
		assertEquals(Host.point(proj, "m1", 8), Host.point(proj, "m2", 8), 1e-6);
		// The first run fixed the outlet at 3 bar and kept its Cout; handing that Cout back with
		// calcP must return the same 3 bar.
		proj = Host.run(points[0], points[1], nozzle + "calcP_value=true cOut_value=" + Cout);
		assertEquals(3, Host.point(proj, "m2", 3), 0.001);
	}

	@Test
	public void tepLibInversesGiveBackTheState() throws Exception {
		Projet proj = Host.run("point name=wet " + MIX + " T=300 P=5", "point name=gas " + MIX + " T=400 P=10");
		TEPlib tep = tepOf(proj, "wet");
		double h = Host.point(proj, "wet", 7), x = Host.point(proj, "wet", 4);
		assertEquals(300, tep.getT_from_hP(h, 5), 1e-6);
		// The inverse is expected to leave X at the recovered state, so X[0] equals the point's
		// quality.
		assertEquals(x, tep.X[0], 1e-6);
		assertEquals(400, tep.getT_from_hP(Host.point(proj, "gas", 7), 10), 1e-6);
		// pressures in bar, and the two-phase state from s and h
		assertEquals(5, tep.getP_from_hT(h, 300), 1e-6);
		// getPTx_from_sh answers in the order P, x, T.
		assertArrayEquals(new double[] {5, x, 300}, tep.getPTx_from_sh(Host.point(proj, "wet", 8), h), 1e-6);
	}
}
