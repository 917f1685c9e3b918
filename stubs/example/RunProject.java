package example;

import java.nio.file.Files;
import java.nio.file.Path;

import rg.thopt.Projet;

/**
 * The example: does the host's part on a project file (README gives its format). It opens the
 * project, which creates and sets up its components, runs them in file order and prints the result.
 */
public class RunProject {
	public static void main(String[] args) throws Exception {
		Path file = Path.of(args[0]);
		Projet proj = new Projet(file.getFileName().toString(), Files.readString(file));
		proj.calculate();
		System.out.print(proj.report());
	}
}
