package bibTEP;

/** Stand-in for the property library bibTEP: no two phases can exist in the state asked for. */
public class MonoPhaseException extends Exception {
	public MonoPhaseException(String message) {
		super(message);
	}
}
