package ntut.testingspace.predicate.imp;

import java.util.Comparator;

import ntut.testingspace.predicate.IRelation;

/**
 *ValueEqual used to test the relation.
 *ValueEqual don't directly support the test of the object of primitives type.
 */
public class ValueEqual implements IRelation {
	
    /**
     * Which constructor runs is chosen by the argument's compile-time type, so an Integer or a
     * String takes the Comparable path, not the Object one.
     */
    private Object fComp;
    private Class fType;
    
    public ValueEqual(Object aExpected) {
        fComp= aExpected;
        fType= Object.class;
    }

    public ValueEqual(Comparable aComparable) {
        fComp= aComparable;
        fType= Comparable.class;
    }

    /**
     * An argument that is both Comparable and Comparator matches two overloads and will not
     * compile without a cast.
     */
    public ValueEqual(Comparator aComparator) {
        fComp= aComparator;
        fType= Comparator.class;
    }

    public boolean evaluate(Object anObject) {
    	//compare according to the kind of value given to the constructor
        if (fType == Comparable.class)
            return ((Comparable)fComp).compareTo(anObject) == 0;
        else if (fType == Comparator.class)
            return ((Comparator)fComp).compare(fComp, anObject) == 0;
        else if (fType == Object.class)
            return anObject == null ? fComp == null : anObject.equals(fComp);
        // Only reached if fType holds none of the three classes.
        return false; 
    }
}
