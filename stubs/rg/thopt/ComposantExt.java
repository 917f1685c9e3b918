package rg.thopt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;

import cyveVia.ExtComponent;

/**
 * Stand-in for the host's component object (not the host's code): it wraps one plug-in, shows its
 * panel, parents its dialogs, and applies what the plug-in hands back to the project's points and
 * processes.
 */
public class ComposantExt extends JPanel {
	final Projet proj;
	final String name;
	public final ExtComponent ext;
	/** The values handed by updateThermoCoupler, by thermocoupler type. */
	public final Map<String, Object[]> thermoCouplers = new LinkedHashMap<>();

	public ComposantExt(Projet proj, String name, ExtComponent ext) {
		this.proj = proj;
		this.name = name;
		this.ext = ext;
		add(ext.JPanel1);
	}

	public String getCompName() {
		return name;
	}

	/** The upstream point of this process takes [T, P, X] and is recomputed. */
	public void setupPointAmont(Vector v) {
		proj.setPoint(proj.processes.get(name).from, (Double) v.elementAt(0), (Double) v.elementAt(1), (Double) v.elementAt(2));
	}

	public void setupPointAval(Vector v) {
		proj.setPoint(proj.processes.get(name).to, (Double) v.elementAt(0), (Double) v.elementAt(1), (Double) v.elementAt(2));
	}

	/** [process, useful, purchased, other] energies (kW). */
	public void updateProcess(Vector v) {
		Projet.Process p = proj.processes.get(v.elementAt(0));
		p.energies = new double[] {(Double) v.elementAt(1), (Double) v.elementAt(2), (Double) v.elementAt(3)};
	}

	/**
	 * Applies each slot of a node: vTransfo[i] = [process, flow], vPoints[i] = [point, T, P, X].
	 * The node's own T and H are not kept: this stand-in has no node state.
	 */
	public void updateNode(Vector[] vTransfo, Vector[] vPoints, double T, double H) {
		for (Vector t : vTransfo)
			proj.processes.get(t.elementAt(0)).flow = (Double) t.elementAt(1);
		for (Vector p : vPoints)
			proj.setPoint((String) p.elementAt(0), (Double) p.elementAt(1), (Double) p.elementAt(2), (Double) p.elementAt(3));
	}

	public void updateThermoCoupler(String type, Object... values) {
		thermoCouplers.put(type, values);
	}

	/** No heat exchanger is coupled to a thermocoupler in this stand-in, so no UA is known. */
	public double getUA(String type) {
		return Double.NaN;
	}

	public void updateStraightlyConnectedProcess(String process, String origin, boolean upstream,
			boolean downstream, boolean flow, boolean setT, double T, boolean setP, double P, boolean setX, double X) {
		proj.updateStraightlyConnected(process, origin, upstream, downstream, flow, setT ? T : null, setP ? P : null, setX ? X : null);
	}
}
