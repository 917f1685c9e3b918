/*
 * Adapts the TEPbibSubstance library to the program's substance interface, for pure fluids and for
 * mixtures given in molar fractions. Each property method first calls initSubstance, which builds
 * the library object once and then pushes the current components and fractions to it, refreshing
 * molar weights and the validity range. Pressures go from bar to Pa before each library call and
 * back after. Composition results are stored in the shared X array.
 */
package cyveVia;

import bibTEP.MixTEPbibSubstance;
import bibTEP.MonoPhaseException;
import bibTEP.PureTEPbibSubstance;
import bibTEP.TEPbibSubstance;

import java.util.Hashtable;
import java.util.Vector;

public class TEPlib extends ExtSubstance implements ExternalMixture {

	/**
	 * Library object, created on the first successful initSubstance call and reused once isCreated
	 * is true.
	 */
	TEPbibSubstance tbs;
	boolean isCreated = false;

	/***********************************************************/

	public TEPlib() throws Exception {
		super.type = getType();

		// Re-initialisation des constantes critiques
		super.M = 29.;
		// Placeholder constants and bounds that initSubstance replaces with library values.
		super.PC = 10.;
		super.TC = 350.;
		super.Tmini = 278.15;
		super.Tmaxi = 448.15;
		super.typeCorps = 6;

		super.vMixtures = new Vector<>();
		super.mel_externes = new Hashtable<>();
		super.mixtureFileName = "TEPlib.mix";
		super.chemForm = "TEP lib mixture properties";

		this.getMixtures();

		// specify correlation bounds
		super.Tmax = new double[1];
		super.Tmax[0] = 1100.;

		// specify coefficient order and number info
		super.molarWeights = new double[5];
		super.molarWeights[0] = 44.;
		super.molarWeights[1] = 44.;
		super.molarWeights[2] = 216.7;
		super.molarWeights[3] = 1100.;
		super.molarWeights[4] = 200.;
	}

	/***********************/
	public String getType() {
		return "TEPlib mixtures";
	}

	/*****************/
	public String getSoftware() {
		return "TEP_lib";
	}

	/*****************/
	public boolean isMolarFraction() {
		return true;
	}

	/************************************************/
	private void initSubstance(String comp[], double fract_mol[]) {
		// Runs before every library call; it reallocates per-component bounds, X and molarWeights
		// so their sizes follow the current component count.
		int nbComp = comp.length;

		super.Tmin = new double[nbComp];
		super.Tmax = new double[nbComp];
		super.Pmax = new double[nbComp];

		try {
			super.testInit = false;
			if (!isCreated) {
				// A single component selects the pure-substance class, more select the mixture
				// class; both are opened with selectedSyst and selectedFile.
				if (comp.length == 1)
					tbs = new PureTEPbibSubstance(selectedSyst, selectedFile);
				else
					tbs = new MixTEPbibSubstance(selectedSyst, selectedFile);
			}
			// initProps layout: [0] molar mass, then n molar weights, n minimum temperatures, n
			// maximum temperatures and n maximum pressures.
			this.initProps = tbs.getInitializationProperties();
			super.X = new double[nbComp + 1];
			super.paramSPT[0] = (int) this.fractType;
			// molarWeights holds M, n weights, then Tmini, Tmaxi and Pmaxi; e.g. n = 2 gives 6
			// entries with the bounds at 3, 4 and 5.
			super.molarWeights = new double[nbComp + 4];
			super.testInit = true;
			isCreated = true;

		} catch (Exception e) {
			// A library failure during setup reaches the caller as an unchecked
			// IllegalStateException.
			throw new IllegalStateException(e);
		}
		if (tbs != null) {
			tbs.updateComp(comp, fract_mol);
			super.M = initProps[0];
			super.molarWeights[0] = super.M;
			for (int i = 0; i < nbComp; i++) {
				super.molarWeights[i + 1] = initProps[i + 1];
				super.Tmin[i] = initProps[i + 1 + nbComp];
				super.Tmax[i] = initProps[i + 1 + 2 * nbComp];
				super.Pmax[i] = initProps[i + 1 + 3 * nbComp];
			}
			// The valid range is the overlap of the component ranges: highest minimum temperature,
			// lowest maximum temperature and lowest maximum pressure, the last converted from Pa
			// to bar.
			super.Tmini = Util.getMax(this.Tmin);
			super.Tmaxi = Util.getMin(this.Tmax);
			super.Pmaxi = Util.getMin(this.Pmax) / 1e5;

			super.molarWeights[nbComp + 1] = super.Tmini;
			super.molarWeights[nbComp + 2] = super.Tmaxi;
			super.molarWeights[nbComp + 3] = super.Pmaxi;
		}
	}

	/*****************************************************************************/

	public double[] CalcPropCorps(double T, double p, double x) {

		double[] props = new double[6];

		this.initSubstance(super.components, super.fract_mol);
		if (isCreated) {
			// p is in bar and the library expects Pa; only the first six results are returned.
			super.res = tbs.calcSubstance(T, p * 1e5, x);

			for (int i = 0; i < 6; i++)
				props[i] = res[i];
			// When res[3] lies strictly between 0 and 1 and extra results exist, X gets res[3] and
			// then two blocks of n values from res[6]; e.g. n = 2 fills X[1..2] from res[6..7] and
			// X[3..4] from res[8..9].
			if (res[3] > 0. && res[3] < 1.0 && super.res.length > 6) {
				super.X = new double[1 + 2 * super.fract_mol.length];
				super.X[0] = res[3];
				for (int i = 0; i < super.fract_mol.length; i++) {
					super.X[1 + i] = res[6 + i];
					super.X[1 + super.fract_mol.length + i] = res[6 + super.fract_mol.length + i];
				}
			}
		}
		return props;
	}

	/*****************/

	public double getSatPressure(double T, double x) {
		// 1.0 bar is returned if the library raises MonoPhaseException.
		double Psat = 1.0;
		this.initSubstance(super.components, super.fract_mol);
		try {
			Psat = tbs.getSatPressure(T, x) / 1e5;
		} catch (MonoPhaseException e) {
			e.printStackTrace();
		}
		return Psat;
	}

	/*****************/

	public double getSatTemperature(double P, double x) {
		// 300.0 K is returned if the library raises MonoPhaseException.
		double Tsat = 300.0;
		this.initSubstance(super.components, super.fract_mol);
		try {
			Tsat = tbs.getSatTemperature(P * 1e5, x);
		} catch (MonoPhaseException e) {
			e.printStackTrace();
		}
		return Tsat;
	}

	/*****************/

	public double getT_from_hP(double hv, double P) {
		this.initSubstance(super.components, super.fract_mol);
		if (isCreated) {
			super.res = tbs.getT_from_hP(hv, P * 1e5);
			// The library's second result goes to X[0]; the first is the temperature returned.
			super.X[0] = res[1];
		}
		return super.res[0];
	}

	/*****************/

	public double getT_from_sP(double sv, double P) {

		this.initSubstance(super.components, super.fract_mol);
		if (isCreated) {
			res = tbs.getT_from_sP(sv, P * 1e5);
			super.X[0] = res[1];
		}
		return super.res[0];
	}

	/*****************/

	public double getP_from_sT(double sv, double T) {

		this.initSubstance(super.components, super.fract_mol);
		if (isCreated) {
			res = tbs.getP_from_sT(sv, T);
			super.X[0] = res[1];
		}
		// the library's Pa, in bar
		return super.res[0] / 1e5;
	}

	/*****************/

	public double getP_from_hT(double hv, double T) {

		this.initSubstance(super.components, super.fract_mol);
		if (isCreated) {
			res = tbs.getP_from_hT(hv, T);
			super.X[0] = res[1];
		}
		// the library's Pa, in bar
		return super.res[0] / 1e5;
	}

	/*****************/

	public double[] getPTx_from_sh(double sv, double hv) {

		this.initSubstance(super.components, super.fract_mol);
		if (isCreated) {
			res = tbs.getPTx_from_sh(sv, hv);
			super.X[0] = res[1];
		}
		// result is the same array as super.res, so converting entry 0 to bar also changes the
		// shared res.
		double[] result = super.res;
		result[0] = res[0] / 1e5;
		return result;
	}
}

/************************************* end TEPlib *********************************************/
