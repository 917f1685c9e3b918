package rg.thopt;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;

import cyveVia.CorpsExterne;
import cyveVia.ExtComponent;
import cyveVia.ExtProcess;
import cyveVia.ExtSubstance;
import cyveVia.ExternalMixture;
import cyveVia.Util;
import rg.corps.Corps;

/**
 * Stand-in for the host's project (not the host's code): points, processes, nodes, substances,
 * T0 and P0 read from a project file (README gives its format), and the components run as the
 * host runs them: created by class name, handed the project and their ComposantExt, set up with
 * init() and readCompParameters(line), then calculateProcess() in file order.
 */
public class Projet {
	static class Point {
		Corps corps;
		double[] state; // T, P, X, v, u, h, s, M, dry-basis M
	}

	static class Process {
		String from, to;
		double flow;
		double[] energies; // useful, purchased, other, when a component set them
	}

	final String name;
	double T0 = 298.15, P0 = 1.01325;
	final Map<String, Point> points = new LinkedHashMap<>();
	final Map<String, Process> processes = new LinkedHashMap<>();
	final Map<String, Vector> nodes = new LinkedHashMap<>();
	final Map<String, Corps> externals = new LinkedHashMap<>();
	public final List<ComposantExt> components = new ArrayList<>();

	public Projet(String name, String text) throws ReflectiveOperationException {
		this.name = name;
		Corps.reset();
		List<String> componentLines = new ArrayList<>();
		for (String line : text.split("\r?\n")) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			String kind = line.split("\t")[0].trim();
			String id = Util.extr_value(line, "name");
			if (kind.equals("project")) {
				T0 = Util.lit_d(Objects.requireNonNullElse(Util.extr_value(line, "T0"), "" + T0));
				P0 = Util.lit_d(Objects.requireNonNullElse(Util.extr_value(line, "P0"), "" + P0));
			} else if (kind.equals("gas")) {
				Corps.register(new Corps(id, gasComposition(line)));
			} else if (kind.equals("point")) {
				Point p = new Point();
				p.corps = substance(Util.extr_value(line, "subst"), Util.extr_value(line, "mixture"));
				String T = Util.extr_value(line, "T"), P = Util.extr_value(line, "P");
				double X = Util.lit_d(Util.extr_value(line, "X"));
				points.put(id, p);
				setPoint(id, T != null ? Util.lit_d(T) : p.corps.getSatTemperature(Util.lit_d(P), X),
						P != null ? Util.lit_d(P) : p.corps.getSatPressure(Util.lit_d(T), X), X);
			} else if (kind.equals("process")) {
				Process p = new Process();
				p.from = Util.extr_value(line, "from");
				p.to = Util.extr_value(line, "to");
				p.flow = Util.lit_d(Util.extr_value(line, "flow"));
				processes.put(id, p);
			} else if (kind.equals("node")) {
				Vector v = new Vector();
				v.addElement(Util.extr_value(line, "main"));
				v.addElement(Util.extr_value(line, "branches").split(","));
				nodes.put(id, v);
			}
			if (Util.extr_value(line, "class") != null)
				componentLines.add(line);
		}
		for (String line : componentLines) {
			ExtComponent ext = (ExtComponent) Class.forName("cyveVia." + Util.extr_value(line, "class"))
					.getDeclaredConstructor().newInstance();
			ComposantExt comp = new ComposantExt(this, Util.extr_value(line, "name"), ext);
			ext.setHost(this, comp);
			ext.init();
			ext.readCompParameters(line);
			components.add(comp);
		}
	}

	/** The gas composition Vector of a gas line: every field but its name. */
	static Vector gasComposition(String line) {
		String[] fields = line.split("\t");
		String[] names = new String[fields.length - 2];
		Double[] fractions = new Double[fields.length - 2];
		for (int i = 2; i < fields.length; i++) {
			names[i - 2] = fields[i].substring(0, fields[i].indexOf('='));
			fractions[i - 2] = Util.lit_d(Util.extr_value(fields[i], names[i - 2]));
		}
		Vector v = new Vector();
		v.addElement(names.length);
		v.addElement(names);
		v.addElement(fractions);
		return v;
	}

	/**
	 * water, a gas of the project, or an external substance of cyveVia by class name, created once;
	 * an external mixture once for each of its mixtures, named by its type and the mixture.
	 */
	Corps substance(String subst, String mixture) throws ReflectiveOperationException {
		if (Corps.createSubstance(subst) != null)
			return Corps.createSubstance(subst);
		String key = mixture == null ? subst : subst + " " + mixture;
		if (!externals.containsKey(key)) {
			ExtSubstance s = (ExtSubstance) Class.forName("cyveVia." + subst).getDeclaredConstructor().newInstance();
			CorpsExterne c = new CorpsExterne(s);
			if (s instanceof ExternalMixture) {
				s.selectMixture(mixture);
				c.name = s.getType() + " " + mixture;
			}
			Corps.register(c);
			externals.put(key, c);
		}
		return externals.get(key);
	}

	/** Sets a point's T, P and X and recomputes it with its substance. */
	void setPoint(String point, double T, double P, double X) {
		Point p = points.get(point);
		p.corps.CalcPropCorps(T, P, X);
		p.state = p.corps.getState();
	}

	/** The useful, purchased and other energies that a component set on a process, or null. */
	public double[] getEnergies(String process) {
		return processes.get(process).energies;
	}

	/** Runs calculateProcess of every component, in file order. */
	public void calculate() {
		for (ComposantExt c : components)
			c.ext.calculateProcess();
	}

	public Vector getProperties(String[] args) {
		Vector v = new Vector();
		if (args[0].equals("process")) {
			Process p = processes.get(args[1]);
			v.addElement(args[1]);
			v.addElement(p.from);
			v.addElement(p.to);
			v.addElement(p.flow);
		} else if (args[0].equals("point")) {
			Point p = points.get(args[1]);
			v.addElement(p.corps);
			v.addElement(p.corps.name);
			for (int i = 0; i < 7; i++)
				v.addElement(p.state[i]);
		} else if (args[0].equals("subst")) {
			Corps c = Corps.createSubstance(args[1]);
			double[] state = c.getState();
			for (int i = 0; i < 8; i++)
				v.addElement(state[i]);
			v.addElement(c.type);
			v.addElement(state[8]);
		} else if (args[0].equals("project")) {
			v.addElement(name);
			v.addElement(P0);
			v.addElement(T0);
		} else if (args[0].equals("node")) {
			v = nodes.get(args[1]);
		}
		return v;
	}

	/**
	 * From process, walks the processes joined to it point to point, upstream and/or downstream:
	 * each takes origin's flow where flow is set, and the points of each take the T, P and X that
	 * are given (not null).
	 */
	void updateStraightlyConnected(String process, String origin, boolean upstream, boolean downstream,
			boolean flow, Double T, Double P, Double X) {
		Set<Process> seen = new HashSet<>();
		Deque<Process> todo = new ArrayDeque<>();
		todo.push(processes.get(process));
		while (!todo.isEmpty()) {
			Process p = todo.pop();
			if (!seen.add(p))
				continue;
			if (flow)
				p.flow = processes.get(origin).flow;
			for (String point : new String[] {p.from, p.to}) {
				double[] s = points.get(point).state;
				setPoint(point, T != null ? T : s[0], P != null ? P : s[1], X != null ? X : s[2]);
			}
			for (Process q : processes.values())
				if (downstream && q.from.equals(p.to) || upstream && q.to.equals(p.from))
					todo.push(q);
		}
	}

	/** The points, the processes and what each component handed back. */
	public String report() {
		StringBuilder b = new StringBuilder("points (name, substance, T K, P bar, X, h kJ/kg, s kJ/kg/K)\n");
		points.forEach((n, p) -> b.append(String.format(java.util.Locale.ROOT, "  %s\t%s\t%.2f\t%.5f\t%.4f\t%.3f\t%.4f%n",
				n, p.corps.name, p.state[0], p.state[1], p.state[2], p.state[5], p.state[6])));
		b.append("processes (name, flow kg/s, useful, purchased, other kW)\n");
		processes.forEach((n, p) -> b.append("  " + n + "\t" + p.flow
				+ (p.energies == null ? "" : "\t" + p.energies[0] + "\t" + p.energies[1] + "\t" + p.energies[2]) + "\n"));
		for (ComposantExt c : components) {
			b.append("component " + c.name + ": " + c.ext.getType() + "\n");
			c.thermoCouplers.forEach((t, values) -> b.append("  thermocoupler " + t + " " + java.util.Arrays.toString(values) + "\n"));
			if (c.ext instanceof ExtProcess && ((ExtProcess) c.ext).exergyExtensor) {
				ExtProcess e = (ExtProcess) c.ext;
				b.append("  exergy: etaExer " + e.etaExer + " deltaXhi " + e.deltaXhi + " deltaXhProduct "
						+ e.deltaXhProduct + " xqPlus " + e.xqPlus + " tauPlus " + e.tauPlus + " deltaXhPlus "
						+ e.deltaXhPlus + " tauProduct " + e.tauProduct + "\n");
			}
			b.append("  saved: " + c.ext.saveCompParameters() + "\n");
		}
		return b.toString();
	}
}
