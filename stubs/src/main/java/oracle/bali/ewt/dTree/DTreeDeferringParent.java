package oracle.bali.ewt.dTree;

/**
 * Stand-in for the vendor widget library's type of a tree item whose children an item factory
 * makes, which can't be had here.
 */
public interface DTreeDeferringParent
{
}
