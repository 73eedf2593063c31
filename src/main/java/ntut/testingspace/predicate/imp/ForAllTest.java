/*
 * Checks that ForAll.ensure applies one relation to every item of a collection, returns whether
 * all items passed, and sorts the items into the success and fail lists of its report. Each test
 * method gets a fresh ForAll and a Vector holding the Integers 0 to 99 in order. Each case calls
 * ensure, checks the boolean result, then checks the two list sizes. It then calls clearReport,
 * and the counts asserted for the next case assume that call has run. Relation bounds sit just
 * outside, on, and just inside the ends of the data, so that strict and inclusive comparisons give
 * different counts.
 */
package ntut.testingspace.predicate.imp;

import java.util.Collection;
import java.util.Vector;

import junit.framework.TestCase;

public class ForAllTest extends TestCase{
	private ForAll fForAll;
	private Collection fCol;
	/**
	 * Fills the collection and serves as the expected count for an all-pass or all-fail case.
	 * Counts such as 99 and 1 are written as literals, so changing this value breaks those
	 * assertions.
	 */
	private int MAX_ITEM = 100;

	/**
	 * Runs before each test method, so no test sees report or collection state left by another.
	 */
	protected void setUp() throws Exception {
		super.setUp();
		fForAll = new ForAll();
		fCol = new Vector();
		for(int i=0;i<MAX_ITEM;i++){
			fCol.add(new Integer(i));
		}
	}

	/**
	 * Drops the references after each test method; the next setUp builds new ones.
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
		fForAll = null;
		fCol.clear();
		fCol = null;
	}

	/**
	 * ensure is expected to return false on an empty collection with every relation, including
	 * bounds such as Greater(-1) or Between(-1, 100) that would accept every item of the full
	 * data. An empty input therefore counts as not satisfied.
	 */
	public void testEnsureCollectionEmpty(){
		assertEquals(false,fForAll.ensure(new Vector(),new Greater(new Integer(-1))));
		assertEquals(false,fForAll.ensure(new Vector(),new Greater(new Integer(0))));
		assertEquals(false,fForAll.ensure(new Vector(),new Greater(new Integer(1))));
		assertEquals(false,fForAll.ensure(new Vector(),new GreaterOrEqual(new Integer(-1))));
		assertEquals(false,fForAll.ensure(new Vector(),new GreaterOrEqual(new Integer(0))));
		assertEquals(false,fForAll.ensure(new Vector(),new GreaterOrEqual(new Integer(1))));
		assertEquals(false,fForAll.ensure(new Vector(),new Lesser(new Integer(-1))));
		assertEquals(false,fForAll.ensure(new Vector(),new Lesser(new Integer(0))));
		assertEquals(false,fForAll.ensure(new Vector(),new Lesser(new Integer(1))));
		assertEquals(false,fForAll.ensure(new Vector(),new LesserOrEqual(new Integer(-1))));
		assertEquals(false,fForAll.ensure(new Vector(),new LesserOrEqual(new Integer(0))));
		assertEquals(false,fForAll.ensure(new Vector(),new LesserOrEqual(new Integer(1))));
		assertEquals(false,fForAll.ensure(new Vector(),new Between(new Integer(-1),new Integer(100))));
	}
	/**
	 * Greater is strict. Bound -1 accepts all 100 items. Bound 0 rejects only item 0, because 0 >
	 * 0 is false. Bounds 99 and 100 reject every item.
	 */
	public void testEnsureGreater(){
/*{0,1,...,MAX_ITEM-2,MAX_ITEM-1}*/
		
//SuccessItem = {0,1,...,99} ,FailItem = {}
		assertEquals(true,fForAll.ensure(fCol,new Greater(new Integer(-1))));
		// A true result goes with every item in the success list and none in the fail list.
		assertEquals(MAX_ITEM,fForAll.getReport().getSuccess().size());
		assertEquals(0,fForAll.getReport().getFail().size());
		// Resets the report between cases; the size checks that follow depend on it.
		fForAll.clearReport();
		
//SuccessItem = {1,2,...,99} , FailItem = {0}
		assertEquals(false,fForAll.ensure(fCol,new Greater(new Integer(0))));
		// 100 items minus the single rejected item 0 gives 99.
		assertEquals(99,fForAll.getReport().getSuccess().size());
		assertEquals(1,fForAll.getReport().getFail().size());
		fForAll.clearReport();
		
//SuccessItem = {} , FailItem = {0,1,...,99}
		assertEquals(false,fForAll.ensure(fCol,new Greater(new Integer(99))));
		assertEquals(0,fForAll.getReport().getSuccess().size());
		assertEquals(MAX_ITEM,fForAll.getReport().getFail().size());
		fForAll.clearReport();
				
//SuccessItem = {} , FailItem = {0,1,...,99}
		assertEquals(false,fForAll.ensure(fCol,new Greater(new Integer(100))));
		assertEquals(0,fForAll.getReport().getSuccess().size());
		assertEquals(MAX_ITEM,fForAll.getReport().getFail().size());
		fForAll.clearReport();
	}
	/**
	 * Unlike Greater, bound 0 now accepts item 0, so all 100 items pass. Bound 99 accepts only the
	 * last item: 1 success and 99 fails.
	 */
	public void testEnsureGreaterOrEqual(){
/*{0,1,...,99}*/
		
//SuccessItem = {0,1,...,99} ,FailItem = {}		
		assertEquals(true,fForAll.ensure(fCol,new GreaterOrEqual(new Integer(-1))));
		assertEquals(MAX_ITEM,fForAll.getReport().getSuccess().size());
		assertEquals(0,fForAll.getReport().getFail().size());
		fForAll.clearReport();
		
		
//SuccessItem = {0,1,...,98,99} ,FailItem = {}		
		assertEquals(true,fForAll.ensure(fCol,new GreaterOrEqual(new Integer(0))));
		assertEquals(MAX_ITEM,fForAll.getReport().getSuccess().size());
		assertEquals(0,fForAll.getReport().getFail().size());
		fForAll.clearReport();
		
		
//SuccessItem = {99} , FailItem = {0,1,...,98}	
		assertEquals(false,fForAll.ensure(fCol,new GreaterOrEqual(new Integer(99))));
		assertEquals(1,fForAll.getReport().getSuccess().size());
		assertEquals(99,fForAll.getReport().getFail().size());
		fForAll.clearReport();
		
		
//SuccessItem = {} , FailItem = {0,1,...,99}		
		assertEquals(false,fForAll.ensure(fCol,new GreaterOrEqual(new Integer(100))));
		assertEquals(0,fForAll.getReport().getSuccess().size());
		assertEquals(MAX_ITEM,fForAll.getReport().getFail().size());
		fForAll.clearReport();		
	}
	/**
	 * Lesser mirrors Greater. Bounds -1 and 0 reject everything, since no item is below 0. Bound
	 * 99 rejects only item 99, and bound 100 accepts all.
	 */
	public void testEnsureLesser(){
/*{0,1,...,99}*/		
		
//SuccessItem = {} , FailItem = {0,1,...,99}				
		assertEquals(false,fForAll.ensure(fCol,new Lesser(new Integer(-1))));
		assertEquals(0,fForAll.getReport().getSuccess().size());
		assertEquals(MAX_ITEM,fForAll.getReport().getFail().size());
		fForAll.clearReport();

//SuccessItem = {} , FailItem = {0,1,...,99}
		assertEquals(false,fForAll.ensure(fCol,new Lesser(new Integer(0))));
		assertEquals(0,fForAll.getReport().getSuccess().size());
		assertEquals(MAX_ITEM,fForAll.getReport().getFail().size());
		fForAll.clearReport();
		
		
//SuccessItem = {0,1,...,98} , FailItem = {99}
		assertEquals(false,fForAll.ensure(fCol,new Lesser(new Integer(99))));
		assertEquals(99,fForAll.getReport().getSuccess().size());
		assertEquals(1,fForAll.getReport().getFail().size());
		fForAll.clearReport();
		
		
//SuccessItem = {0,1,...,98,99} , FailItem = {}
		assertEquals(true,fForAll.ensure(fCol,new Lesser(new Integer(100))));
		assertEquals(MAX_ITEM,fForAll.getReport().getSuccess().size());
		assertEquals(0,fForAll.getReport().getFail().size());
		fForAll.clearReport();			
	}
	/**
	 * Inclusive form of Lesser: bound 0 accepts item 0 alone, and bound 99 already accepts every
	 * item.
	 */
	public void testEnsureLesserOrEqual(){
/*{0,1,...,99}*/		
		
//SuccessItem = {} , FailItem = {0,1,...,99}				
		assertEquals(false,fForAll.ensure(fCol,new LesserOrEqual(new Integer(-1))));
		assertEquals(0,fForAll.getReport().getSuccess().size());
		assertEquals(MAX_ITEM,fForAll.getReport().getFail().size());
		fForAll.clearReport();

//SuccessItem = {0} , FailItem = {1,2,...,99}				
		assertEquals(false,fForAll.ensure(fCol,new LesserOrEqual(new Integer(0))));
		assertEquals(1,fForAll.getReport().getSuccess().size());
		assertEquals(99,fForAll.getReport().getFail().size());
		fForAll.clearReport();
		
//SuccessItem = {0,1,2,...,99} , FailItem = {}				
		assertEquals(true,fForAll.ensure(fCol,new LesserOrEqual(new Integer(99))));
		assertEquals(MAX_ITEM,fForAll.getReport().getSuccess().size());
		assertEquals(0,fForAll.getReport().getFail().size());
		fForAll.clearReport();
		
//SuccessItem = {0,1,2,...,99} , FailItem = {}				
		assertEquals(true,fForAll.ensure(fCol,new LesserOrEqual(new Integer(100))));
		assertEquals(MAX_ITEM,fForAll.getReport().getSuccess().size());
		assertEquals(0,fForAll.getReport().getFail().size());
		fForAll.clearReport();
	}	
	/**
	 * These cases show that Between includes both ends: Between(0,0) yields exactly one success. A
	 * range whose first bound exceeds the second, such as (99,0), accepts nothing.
	 */
	public void testEnsureBetween(){
/*{0,1,...,99}*/		
		
//SuccessItem = {0,1,...,99} , FailItem = {}
		assertEquals(true,fForAll.ensure(fCol,new Between(new Integer(0),new Integer(99))));
		assertEquals(MAX_ITEM,fForAll.getReport().getSuccess().size());
		assertEquals(0,fForAll.getReport().getFail().size());
		fForAll.clearReport();
		
//SuccessItem = {} , FailItem = {0,1,...,99}
		assertEquals(false,fForAll.ensure(fCol,new Between(new Integer(99),new Integer(0))));
		assertEquals(0,fForAll.getReport().getSuccess().size());
		assertEquals(MAX_ITEM,fForAll.getReport().getFail().size());
		fForAll.clearReport();
		
//SuccessItem = {1,2,...,98,99} , FailItem = {0}
		assertEquals(false,fForAll.ensure(fCol,new Between(new Integer(1),new Integer(99))));
		// The lower bound 1 excludes item 0 only, giving 99 successes and 1 fail.
		assertEquals(99,fForAll.getReport().getSuccess().size());
		assertEquals(1,fForAll.getReport().getFail().size());
		fForAll.clearReport();
		
	
//SuccessItem = {} , FailItem = {0,1,...,99}
		assertEquals(false,fForAll.ensure(fCol,new Between(new Integer(99),new Integer(1))));
		assertEquals(0,fForAll.getReport().getSuccess().size());
		assertEquals(MAX_ITEM,fForAll.getReport().getFail().size());
		fForAll.clearReport();		
		
//SuccessItem = {0,1,...,99} , FailItem = {}
		assertEquals(true,fForAll.ensure(fCol,new Between(new Integer(0),new Integer(100))));
		assertEquals(MAX_ITEM,fForAll.getReport().getSuccess().size());
		assertEquals(0,fForAll.getReport().getFail().size());
		fForAll.clearReport();
		
//SuccessItem = {} , FailItem = {0,1,...,99}
		assertEquals(false,fForAll.ensure(fCol,new Between(new Integer(100),new Integer(0))));
		assertEquals(0,fForAll.getReport().getSuccess().size());
		assertEquals(MAX_ITEM,fForAll.getReport().getFail().size());
		fForAll.clearReport();

//SuccessItem = {1,2,...,99} , FailItem = {0}
		assertEquals(false,fForAll.ensure(fCol,new Between(new Integer(1),new Integer(100))));
		// An upper bound past the data changes nothing at the top; only item 0 is lost to the
		// lower bound 1.
		assertEquals(99,fForAll.getReport().getSuccess().size());
		assertEquals(1,fForAll.getReport().getFail().size());
		fForAll.clearReport();

//SuccessItem = {0,1,...,99} , FailItem = {}
		assertEquals(true,fForAll.ensure(fCol,new Between(new Integer(-1),new Integer(99))));
		assertEquals(MAX_ITEM,fForAll.getReport().getSuccess().size());
		assertEquals(0,fForAll.getReport().getFail().size());
		fForAll.clearReport();
		
//SuccessItem = {0,1,...,99} , FailItem = {}
		assertEquals(true,fForAll.ensure(fCol,new Between(new Integer(-1),new Integer(100))));
		assertEquals(MAX_ITEM,fForAll.getReport().getSuccess().size());
		assertEquals(0,fForAll.getReport().getFail().size());
		fForAll.clearReport();
		
//SuccessItem = {0,1,...,98} , FailItem = {99}
		assertEquals(false,fForAll.ensure(fCol,new Between(new Integer(0),new Integer(98))));
		// Upper bound 98 leaves out only item 99.
		assertEquals(99,fForAll.getReport().getSuccess().size());
		assertEquals(1,fForAll.getReport().getFail().size());
		fForAll.clearReport();
		
//SuccessItem = {50,51,...,60} , FailItem = {0,1,..,49,61,62,...,99}
		assertEquals(false,fForAll.ensure(fCol,new Between(new Integer(50),new Integer(60))));
		// Items 50 through 60 give 60 - 50 + 1 = 11 successes, and the rest give 100 - 11 = 89
		// fails.
		assertEquals(11,fForAll.getReport().getSuccess().size());
		assertEquals(89,fForAll.getReport().getFail().size());
		fForAll.clearReport();
		
//SuccessItem = {0,1,...,99} , FailItem = {}
		assertEquals(true,fForAll.ensure(fCol,new Between(new Integer(-100),new Integer(5000))));
		assertEquals(MAX_ITEM,fForAll.getReport().getSuccess().size());
		assertEquals(0,fForAll.getReport().getFail().size());
		fForAll.clearReport();		
		
//SuccessItem = {0} , FailItem = {1,2,...,99}
		assertEquals(false,fForAll.ensure(fCol,new Between(new Integer(0),new Integer(0))));
		// A range of a single point accepts only the item equal to it.
		assertEquals(1,fForAll.getReport().getSuccess().size());
		assertEquals(99,fForAll.getReport().getFail().size());
		fForAll.clearReport();	

//SuccessItem = {99} , FailItem = {0,1,...,98}
		assertEquals(false,fForAll.ensure(fCol,new Between(new Integer(99),new Integer(99))));
		assertEquals(1,fForAll.getReport().getSuccess().size());
		assertEquals(99,fForAll.getReport().getFail().size());
		fForAll.clearReport();		
		
	}
}
