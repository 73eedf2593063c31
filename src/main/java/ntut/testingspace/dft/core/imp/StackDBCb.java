/*
 * Stack subclass that keeps its items in its own Vector, m_table, instead of the parent's table;
 * the overridden size, empty, top, push and pop methods all read or write m_table. Its contract
 * checks call DBC directly, without the nested-assertion guard and lock release the parent wraps
 * around them. push checks the invariants before and after the add through
 * getTestAPI().classInvariant(), and pop through the static classInvariant helper. isEmpty reuses
 * the parent's isEmpty, which reaches m_table through the overridden getSize.
 */
package ntut.testingspace.dft.core.imp;

import java.util.Vector;

import ntut.testingspace.dbc.core.imp.DBC;
import ntut.testingspace.dft.core.ITestAPI;

public class StackDBCb extends StackDBC {

   private  Vector m_table = new Vector();

   public int getSize() {
      return m_table.size ();
   }

  public boolean isEmpty() {
    // The parent's isEmpty calls getSize virtually, so it tests m_table here, for example size 0
    // gives true.
    boolean $RESULT = super.isEmpty ();

    // ensure: R = Size = 0
    DBC.ensure ($RESULT == (getSize () == 0));

    //ensureThen : demo
    DBC.ensureThen ("demo requireThen", true);

    return $RESULT;
  }

  public Object top() {
    DBC.createOld();

    DBC.require ("call top require stack is not empty", !isEmpty ());

    // Reads the last element without removing it; the require above keeps getSize() - 1 from being
    // -1.
    Object $RESULT = m_table.get (getSize () - 1);

    DBC.ensure (!isEmpty ());

    return $RESULT;
  }

  public void push (Object aItem) {    
    // Each call builds a fresh adapter whose classInvariant checks this stack's size and
    // emptiness.
    getTestAPI ().classInvariant ();
    DBC.requireElse ("demo requireElse" ,true);
      // The item goes into m_table, which getSize and the overridden top read.
      m_table.add (aItem);
    DBC.ensureThen ("demo requireThen", true);
    getTestAPI ().classInvariant ();
  }

  public  Object pop() {
      classInvariant (this);
      DBC.requireElse ("demo requireElse", true);
      Object $RESULT = m_table.remove (getSize () - 1);
      DBC.ensureThen ("demo requireThen" ,true);
      classInvariant (this);
      return $RESULT;
    }

   /**
    * Static and taking a StackDBC, so it overloads the inherited no-argument classInvariant
    * instead of overriding it.
    */
   protected static void classInvariant (StackDBC aInstance) {
    DBC.classInvariant ("stack size not negative", aInstance.getSize () >= 0);
    DBC.classInvariant ("empty if no elements", aInstance.isEmpty () == (aInstance.getSize () == 0));
  }
   public ITestAPI getTestAPI() {
    return new DBCTestAPIAdapter()
    { 
        {
            setTarget(StackDBCb.this);
        }

        public void classInvariant() { 

            DBC.classInvariant("stack size not negative", StackDBCb.this.getSize()>= 0);
            DBC.classInvariant("empty if no elements", StackDBCb.this.isEmpty() == (StackDBCb.this.getSize()== 0));
        }

    };
}
}
