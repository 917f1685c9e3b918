package cyveVia;

/**
 * Marks an external substance that is a mixture of a list (ExtSubstance.getMixtures): the host
 * has one of them selected (ExtSubstance.selectMixture) before it asks for properties.
 */
public interface ExternalMixture {
}
