package ntut.testingspace.dft.core.imp;

import java.util.Vector;

// This class represent a fixture of objects that will be used for many test
// cases. For this example the fixture consists of a simple stack backed by
// a Vector.
class StackFixture
{
   private Vector m_table = null; 
   /**
    * Label only; no shown method reads it.
    */
   private final String m_name; // Name of the stack for reference
   
   public StackFixture()
   { 
      m_table = new Vector ();
      m_name = "undefined";
   }

   public StackFixture (String aName)
   { 
      m_table = new Vector ();
      m_name = aName;
   }

   public void push (Object aItem) {
     // Inserting at index size appends, so the newest item sits at the end.
     m_table.add (m_table.size(), aItem);
   }

   public Object pop () {
     // Takes the last element; on an empty stack the index is -1 and Vector throws.
     return  m_table.remove (m_table.size()-1);
   }

   public int getSize() {
      return m_table.size();
   }
   
      // Display the data in the stack
   private void print()
   {
      for(int i =0; i < m_table.size(); i++) 
      {
          System.out.println("stack[" + i + "] = " + m_table.get(i) );
      }
   }
 
   private void clear()
   {
      // Empties the table but keeps the same Vector instance.
      m_table.removeAllElements();
   }
   
}
