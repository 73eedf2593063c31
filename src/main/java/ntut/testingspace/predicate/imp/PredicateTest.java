/*
 * JUnit tests for Predicate, run against a fresh Predicate that stops at the first deciding
 * element and a Vector holding the Integers 0 through 99. They cover empty collections, the
 * ordered relations at the boundaries -1, 0, 99 and 100, and Between with ordered, reversed and
 * single-point bounds. They also cover getSuchThat filtering CompFixture objects by the value a
 * named method returns. setUp runs before each test, so no test sees state left by another.
 */
package ntut.testingspace.predicate.imp;

import java.util.Collection;
import java.util.Vector;

import junit.framework.TestCase;

public class PredicateTest extends TestCase {

	/**
	 * Holds the Integers 0..99 in ascending order, rebuilt by setUp for every test.
	 */
	private Collection fCol;
	/**
	 * Created with the no-argument constructor, so continue is off and each check returns at the
	 * first element that settles it.
	 */
	private Predicate fPredicate;
	protected void setUp() throws Exception {
		// The superclass setup runs first, before the fixtures are built.
		super.setUp();
		//給一個預設不繼續check的fPredicate
		fPredicate = new Predicate();
		fCol = new Vector();
		// Filling from 0 to 99 makes 0 the first and smallest element and 99 the last and largest;
		// every boundary assertion below relies on these two values.
		for ( int i = 0 ; i < 100; i ++)
			fCol.add( new Integer( i ) );
	}
	/**
	 * Only delegates; there is nothing to release, because setUp replaces both fields on every
	 * run.
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	//用來check empty collection的
	/*
	 * testCheckForAllCollectionEmpty()
	 * 傳入空的collection
	 * 其中testCheckExistCollectionEmpty()
	 * 也會呼叫到checkExist()方法，檢查用。
	 * 看是不是會空的vector被檢查是true的結果
	 * */

	/**
	 * 測試空的Collection<br>
	 * 如果空的通通為false
	 */
	public void testCheckForAllCollectionEmpty() {
		//靠，我如果傳進去一個空的。vector會進行check?
		assertEquals(false,
				fPredicate.checkForAll( new Vector() , new Greater( new Integer( -1 )) ) );
		// Predicate returns false for an empty collection before any relation is evaluated, so
		// even a relation that would accept everything gives false.
		assertEquals(false,
				fPredicate.checkForAll( new Vector() , new Greater( new Integer( 0 )) ) );
		assertEquals(false,
				fPredicate.checkForAll( new Vector() , new Greater( new Integer( 1 )) ) );
		assertEquals(false,
				fPredicate.checkForAll( new Vector() , new GreaterOrEqual( new Integer( -1 )) ) );
		assertEquals(false,
				fPredicate.checkForAll( new Vector() , new GreaterOrEqual( new Integer( 0 )) ) );
		assertEquals(false,
				fPredicate.checkForAll( new Vector() , new GreaterOrEqual( new Integer( 1 )) ) );
		assertEquals(false,
				fPredicate.checkForAll( new Vector() , new Lesser( new Integer( -1 )) ) );
		assertEquals(false,
				fPredicate.checkForAll( new Vector() , new Lesser( new Integer( 0 )) ) );
		assertEquals(false,
				fPredicate.checkForAll( new Vector() , new Lesser( new Integer( 1 )) ) );
		assertEquals(false,
				fPredicate.checkForAll( new Vector() , new LesserOrEqual( new Integer( -1 )) ) );
		assertEquals(false,
				fPredicate.checkForAll( new Vector() , new LesserOrEqual( new Integer( 0 )) ) );
		assertEquals(false,
				fPredicate.checkForAll( new Vector() , new LesserOrEqual( new Integer( 1 )) ) );
		// Between with bounds that enclose all of 0..99 still gives false here, because the size
		// check comes first.
		assertEquals(false,
				fPredicate.checkForAll( new Vector() , new Between( new Integer( -1 ) , new Integer(100)) ) );
	}
	/**
	 * 測試空的Collection<br>
	 * 如果空的通通為false
	 */
	public void testCheckExistCollectionEmpty() {
		//靠，我如果傳進去一個空的。vector會進行check?
		assertEquals(false,
				fPredicate.checkExist( new Vector() , new Greater( new Integer( -1 )) ) );
		// checkExist has the same empty-collection rule, so none of these relations can produce
		// true.
		assertEquals(false,
				fPredicate.checkExist( new Vector() , new Greater( new Integer( 0 )) ) );
		assertEquals(false,
				fPredicate.checkExist( new Vector() , new Greater( new Integer( 1 )) ) );
		assertEquals(false,
				fPredicate.checkExist( new Vector() , new GreaterOrEqual( new Integer( -1 )) ) );
		assertEquals(false,
				fPredicate.checkExist( new Vector() , new GreaterOrEqual( new Integer( 0 )) ) );
		assertEquals(false,
				fPredicate.checkExist( new Vector() , new GreaterOrEqual( new Integer( 1 )) ) );
		assertEquals(false,
				fPredicate.checkExist( new Vector() , new Lesser( new Integer( -1 )) ) );
		assertEquals(false,
				fPredicate.checkExist( new Vector() , new Lesser( new Integer( 0 )) ) );
		assertEquals(false,
				fPredicate.checkExist( new Vector() , new Lesser( new Integer( 1 )) ) );
		assertEquals(false,
				fPredicate.checkExist( new Vector() , new LesserOrEqual( new Integer( -1 )) ) );
		assertEquals(false,
				fPredicate.checkExist( new Vector() , new LesserOrEqual( new Integer( 0 )) ) );
		assertEquals(false,
				fPredicate.checkExist( new Vector() , new LesserOrEqual( new Integer( 1 )) ) );
		// An empty Vector with a wide Between range is still false, matching the checkForAll case
		// above.
		assertEquals(false,
				fPredicate.checkExist( new Vector() , new Between( new Integer( -1 ) , new Integer(100) )) );
	}
	/**
	 * Collection:::::
	 * 0,1,2,3,4,5......,99
	 */
	//test比較大小
	//較大
	//較小
	//較大等於
	//較小等於
	/**
	 * 所測試的命題。 check For All<br>
	 * 大於-1 為 true =>s<br>
	 * 大於等於-1 為 true =>s<br>
	 * 大於0 為 false=>s<br>
	 * 大於等於0 為 true=>s<br>
	 * 大於99 為 false=>s<br>
	 * 大於等於99 為 false=>s<br>
	 * 大於100 為 false=>s<br>
	 * 大於等於100 為 false=>s<br>
	 * 小於-1 為 false=>s<br>
	 * 小於等於-1 為 false=>s<br>
	 * 小於0 為 false=>s<br>
	 * 小於等於0 為 false=>s<br>
	 * 小於99 為 false=>s<br>
	 * 小於等於99 為 true=>s<br>
	 * 小於100 為 true=>s<br>
	 * 小於等於100 為 true=>s<br>
	 */
	public void testCheckForAll() {
		//較大
		//fCol loop all a good set
		//比-1大
		assertEquals(true,
				fPredicate.checkForAll( fCol, new Greater(new Integer( -1 )) ));
		// -1 is below every element from 0 to 99, so Greater(-1) and GreaterOrEqual(-1) both
		// accept all 100.
		assertEquals(true,
				fPredicate.checkForAll( fCol, new GreaterOrEqual(new Integer( -1 )) ));
		//比0大會有0一定false
		assertEquals( false,
				fPredicate.checkForAll(fCol ,new Greater(new Integer( 0 ))) );
		//比0大等於
		assertEquals( true,
				fPredicate.checkForAll( fCol ,new GreaterOrEqual(new Integer( 0 ))) );
		//比99大不成立
		assertEquals( false,
				fPredicate.checkForAll(fCol ,new Greater(new Integer( 99 ))) );
		//比99大等於
		assertEquals( false,
				fPredicate.checkForAll(fCol ,new GreaterOrEqual(new Integer( 99 ))) );
		//比100大
		assertEquals( false,
				fPredicate.checkForAll( fCol ,new Greater(new Integer( 100 ))) );
		// No element reaches 100, so the first element, 0, already fails and the loop returns at
		// once.
		assertEquals( false,
				fPredicate.checkForAll(fCol ,new GreaterOrEqual(new Integer( 100 ))) );
		//較小
		//比-1小
		assertEquals( false,
				fPredicate.checkForAll( fCol, new Lesser( new Integer ( -1 )) ) );
		// The Lesser side mirrors this: nothing in 0..99 is at or below -1, so both checks fail on
		// element 0.
		assertEquals( false,
				fPredicate.checkForAll( fCol, new LesserOrEqual( new Integer ( -1 )) ) );
		//比0小
		assertEquals( false,
				fPredicate.checkForAll( fCol, new Lesser( new Integer ( 0 )) ) );
		// LesserOrEqual(0) accepts 0, since 0.compareTo(0) is 0, but rejects the second element,
		// 1, where checking stops.
		assertEquals( false,
				fPredicate.checkForAll( fCol, new LesserOrEqual( new Integer ( 0 )) ) );
		//比99小
		assertEquals( false,
				fPredicate.checkForAll( fCol, new Lesser( new Integer ( 99 )) ) );
		// LesserOrEqual(99) gives 99.compareTo(x) >= 0 for every x up to 99, so all pass;
		// Lesser(99) above fails only at the last element.
		assertEquals( true,
				fPredicate.checkForAll( fCol, new LesserOrEqual( new Integer ( 99 )) ) );
		//比100小
		assertEquals( true,
				fPredicate.checkForAll( fCol, new Lesser( new Integer ( 100 )) ) );
		// 100 exceeds every element, so both forms accept the whole collection.
		assertEquals( true,
				fPredicate.checkForAll( fCol, new LesserOrEqual( new Integer ( 100 )) ) );
	}

	/*
	 * 列出其中結果正確的測試方法是
	 * Between(比較小,比較大)
	 * 如果是aMemberCond=(比較小,比較大)
	 * aMemberCond的比較小不能大於比較大的
	 * 要不然會一直得到false
	 * */

	public void testCheckForAllBetween() {

		//由較小開始
		assertEquals( true,
				fPredicate.checkForAll(
						fCol,
						new Between( new Integer( 0 ) , new Integer( 99 ) )) );
		// Reversed bounds are expected to reject every value, so the first element already fails.
		assertEquals( false,
				fPredicate.checkForAll(
						fCol,
						new Between( new Integer( 99 ) , new Integer( 0 ) )) );
		// Raising the lower bound to 1 leaves element 0 outside the range, and one outsider is
		// enough to fail the universal check.
		assertEquals( false,
				fPredicate.checkForAll(
						fCol,
						new Between( new Integer( 1 ) , new Integer( 99 ) )) );
		// The reversed form of (1,99) fails as well.
		assertEquals( false,
				fPredicate.checkForAll(
						fCol,
						new Between( new Integer( 99 ) , new Integer( 1 ) )) );
		//由比較大開始
		//可以用來檢查是不是在範圍內
		assertEquals( true,
				fPredicate.checkForAll( fCol,
						new Between( new Integer( 0 ) , new Integer( 100 ) )) );
		// The same pattern with 100 on top: (0,100) passes and the reversed (100,0) is expected to
		// fail.
		assertEquals( false,
				fPredicate.checkForAll(
						fCol,
						new Between( new Integer( 100 ) , new Integer( 0 ) )) );
		// (1,100) fails on element 0 alone.
		assertEquals( false,
				fPredicate.checkForAll(
						fCol,
						new Between( new Integer( 1 ) , new Integer( 100 ) )) );

		// Because (0,99) passes above, the tests expect both bounds to be inclusive; lowering the
		// bottom to -1 still includes 0.
		assertEquals( true,
				fPredicate.checkForAll( fCol,
						new Between( new Integer( -1 ) , new Integer( 99 ) )) );
		// Below, (0,98) and (50,60) each leave some elements out and fail, while (-100,5000)
		// encloses all of them and passes.
		assertEquals( true,
				fPredicate.checkForAll( fCol,
						new Between( new Integer( -1 ) , new Integer( 100 ) )) );

		//範圍內
		assertEquals( false,
				fPredicate.checkForAll( fCol,
						new Between( new Integer( 0 ) , new Integer( 98 ) )) );
		//範圍內
		assertEquals( false,
				fPredicate.checkForAll( fCol,
						new Between( new Integer( 50 ) , new Integer( 60 ) )) );
		//範圍外
		assertEquals( true,
				fPredicate.checkForAll( fCol,
						new Between( new Integer( -100 ) ,
									new Integer( 5000 ) )) );
		// 不允許兩個範圍值都是夾在其中
		assertEquals( false,
				fPredicate.checkForAll( fCol,
						new Between( new Integer( 0 ) , new Integer( 0 ) )) );
		// A single-point range such as (0,0) or (99,99) can hold only one of the 100 elements, so
		// the universal check fails.
		assertEquals( false,
				fPredicate.checkForAll( fCol,
						new Between( new Integer( 99 ) , new Integer( 99 ) )) );


	}

	/**
	 * Uses the same boundary values as testCheckForAll, but one matching element is enough; with
	 * continue off, checkExist returns at the first match.
	 */
	public void testCheckExist() {


		assertEquals( true,
				fPredicate.checkExist(fCol ,new Greater(new Integer( -1 ))) );
		assertEquals( true,
				fPredicate.checkExist(fCol ,new GreaterOrEqual(new Integer( -1 ))) );
		// Greater(0) rejects 0 but matches element 1, so existence holds where the universal check
		// failed.
		assertEquals( true,
				fPredicate.checkExist(fCol ,new Greater(new Integer( 0 ))) );
		assertEquals( true,
				fPredicate.checkExist(fCol ,new GreaterOrEqual(new Integer( 0 ))) );
		// Nothing exceeds 99, so all 100 elements are evaluated and false comes from the return
		// after the loop.
		assertEquals( false,
				fPredicate.checkExist(fCol ,new Greater(new Integer( 99 ))) );
		// 99 itself satisfies GreaterOrEqual(99), and it is found only at the last element.
		assertEquals( true,
				fPredicate.checkExist(fCol ,new GreaterOrEqual(new Integer( 99 ))) );

		assertEquals( false,
				fPredicate.checkExist(fCol ,new Greater(new Integer( 100 ))) );
		// Neither form finds anything at or above 100.
		assertEquals( false,
				fPredicate.checkExist(fCol ,new GreaterOrEqual(new Integer( 100 ))) );
		//較小
		//比-1小
		assertEquals( false,
				fPredicate.checkExist( fCol, new Lesser( new Integer ( -1 )) ) );
		// No element is at or below -1.
		assertEquals( false,
				fPredicate.checkExist( fCol, new LesserOrEqual( new Integer ( -1 )) ) );
		//比0小
		assertEquals( false,
				fPredicate.checkExist( fCol, new Lesser( new Integer ( 0 )) ) );
		// 0 equals the bound, so LesserOrEqual(0) matches the first element, while Lesser(0) above
		// matches none.
		assertEquals( true,
				fPredicate.checkExist( fCol, new LesserOrEqual( new Integer ( 0 )) ) );
		//比99小
		assertEquals( true,
				fPredicate.checkExist( fCol, new Lesser( new Integer ( 99 )) ) );
		// Both forms match element 0 straight away.
		assertEquals( true,
				fPredicate.checkExist( fCol, new LesserOrEqual( new Integer ( 99 )) ) );
		//比100小
		assertEquals( true,
				fPredicate.checkExist( fCol, new Lesser( new Integer ( 100 )) ) );
		assertEquals( true,
				fPredicate.checkExist( fCol, new LesserOrEqual( new Integer ( 100 )) ) );
	}
	/*
	 *註釋真正有效要看Between的正確性
	 * */
	/**
	 * 測試在"某"個範圍內
	 */
	public void testCheckExistBetween() {

		//由較大的開始測試
		assertEquals(true, 	fPredicate.checkExist( fCol, new Between(new Integer(0),	new Integer(99)) ));
		// Every reversed pair in this method is expected false, even when both bounds lie inside
		// 0..99, so the order of the two arguments matters.
		assertEquals(false, 	fPredicate.checkExist( fCol, new Between(new Integer(99), 	new Integer(0)) ));
		//由較小的開始測試
		assertEquals(true, 	fPredicate.checkExist( fCol, new Between(new Integer(30),	new Integer(60)) ));
		assertEquals(false,	fPredicate.checkExist( fCol, new Between(new Integer(60),	new Integer(30)) ));
		// A range whose lower end lies below the collection still overlaps it from 0 up.
		assertEquals(true, 	fPredicate.checkExist( fCol, new Between(new Integer(-1),	new Integer(99)) ));
		assertEquals(false, 	fPredicate.checkExist( fCol, new Between(new Integer(99), 	new Integer(-1)) ));
		// A range that encloses everything is found at the first element.
		assertEquals(true, 	fPredicate.checkExist( fCol, new Between(new Integer(-100),new Integer(5000)) ));
		assertEquals(false, 	fPredicate.checkExist( fCol, new Between(new Integer(5000),new Integer(-100)) ));
		// (-10,0) overlaps 0..99 only at 0, which is enough for existence.
		assertEquals(true, 	fPredicate.checkExist( fCol, new Between(new Integer(-10), 	new Integer(0)) ));
		assertEquals(false, 	fPredicate.checkExist( fCol, new Between(new Integer(0), 	new Integer(-10)) ));

		//超出範圍
		assertEquals(false, 	fPredicate.checkExist( fCol, new Between(new Integer(100),	new Integer(150)) ));
		// Neither order of 100 and 150 touches the collection.
		assertEquals(false, fPredicate.checkExist( fCol, new Between(new Integer(150),	new Integer(100)) ));
		//兩邊都是範圍外
		assertEquals(false, fPredicate.checkExist( fCol, new Between(new Integer(-1), 	new Integer(-1)) ));
		//兩邊都是範圍內
		assertEquals(true, fPredicate.checkExist( fCol, new Between(new Integer(0), 	new Integer(0)) ));
		// A one-point range inside 0..99 matches exactly that element, while (-1,-1) above matches
		// nothing.
		assertEquals(true, fPredicate.checkExist( fCol, new Between(new Integer(5), 	new Integer(5)) ));
		assertEquals(true, fPredicate.checkExist( fCol, new Between(new Integer(99),	new Integer(99)) ));

	}
	/**
	 * 測試getSuchThat<br>
	 * 從Vector中找出符合條件的CompFixture元素<br>
	 */
	public void testGetSuchThat() {
		 // Six fixtures whose names grow by one character each.
		 CompFixture cd1 = new CompFixture( "1" );
		 CompFixture cd2 = new CompFixture( "12" );
		 CompFixture cd3 = new CompFixture( "123" );
		 CompFixture cd4 = new CompFixture( "1234" );
		 CompFixture cd5 = new CompFixture( "12345" );
		 CompFixture cd6 = new CompFixture( "123456" );
		//依照getLenght、getIntEcho、getName的回傳值篩選元素
		Collection v = new Vector();
		// The expected counts below, such as 5 for Greater(1) and 2 for Lesser(3), treat these six
		// fixtures as having getLenght values 1 to 6 in insertion order.
		v.add( cd1 );
		v.add( cd2 );
		v.add( cd3 );
		v.add( cd4 );
		v.add( cd5 );
		v.add( cd6 );
		// The literal null picks the Object[] overload of getSuchThat, so PrivilegedAccessor
		// receives null as the argument array.
		assertEquals( 5 , fPredicate.getSuchThat( v , "getLenght" , null , new Greater(new Integer(1)) ).size() );
		assertEquals( 6 , fPredicate.getSuchThat( v , "getLenght" , null , new GreaterOrEqual(new Integer(1)) ).size() );
		// Lesser(3) keeps lengths below 3 and LesserOrEqual(3) also keeps 3, giving 2 and 3.
		assertEquals( 2 , fPredicate.getSuchThat( v , "getLenght" , null , new Lesser(new Integer(3)) ).size() );
		assertEquals( 3 , fPredicate.getSuchThat( v , "getLenght" , null , new LesserOrEqual(new Integer(3)) ).size() );
		// The Integer 10 goes through the single-argument overload and is wrapped in an array. The
		// expected 6 for ValueEqual(10) and 0 for ValueEqual(9) take every fixture's getIntEcho
		// result to equal 10.
		assertEquals( 6 , fPredicate.getSuchThat( v, "getIntEcho",
				new Integer(10) , new ValueEqual(new Integer( 10 )) ).size() );
		assertEquals( 0 , fPredicate.getSuchThat( v, "getIntEcho",
				new Integer( 10 ) , new ValueEqual(new Integer( 9 )) ).size() );
		// Greater(10) keeps none and GreaterOrEqual(10) keeps all six, consistent with a result of
		// exactly 10.
		assertEquals( 0 , fPredicate.getSuchThat( v, "getIntEcho",
				new Integer( 10 ) , new Greater(new Integer( 10 )) ).size() );
		assertEquals( 6 , fPredicate.getSuchThat( v, "getIntEcho",
				new Integer( 10 ) , new GreaterOrEqual(new Integer( 10 )) ).size() );
		// new String makes the expected value a separate instance, yet one match is expected, so
		// ValueEqual is expected to compare by value, not by reference.
		assertEquals( 1 , fPredicate.getSuchThat( v, "getName", null ,
				new ValueEqual(new String("1234")) ).size() );
		assertEquals( 0 , fPredicate.getSuchThat( v, "getName", null ,
				new ValueEqual(new String("1234a")) ).size() );
	}

	/**
	 * The same six fixtures, filtered by Between on getLenght; the counts treat both bounds as
	 * inclusive.
	 */
	public void testGetSuchThatBetween() {
		 CompFixture cd1 = new CompFixture( "1" );
		 CompFixture cd2 = new CompFixture( "12" );
		 CompFixture cd3 = new CompFixture( "123" );
		 CompFixture cd4 = new CompFixture( "1234" );
		 CompFixture cd5 = new CompFixture( "12345" );
		 CompFixture cd6 = new CompFixture( "123456" );
		 Collection v = new Vector();
		v.add( cd1 );
		v.add( cd2 );
		v.add( cd3 );
		v.add( cd4 );
		v.add( cd5 );
		v.add( cd6 );
		//彼此相等
		assertEquals( 1 , fPredicate.getSuchThat( v ,
				"getLenght" , null , new Between( new Integer( 1 ) ,
						new Integer( 1 ) ) ).size() );
		// Raising the upper bound from 1 to 6 adds one fixture per step, giving counts 1 through
		// 6.
		assertEquals( 2 , fPredicate.getSuchThat( v , "getLenght" ,
				null , new Between( new Integer( 1 ) , new Integer(2) )).size() );
		assertEquals( 3 , fPredicate.getSuchThat( v , "getLenght" ,
				null , new Between( new Integer( 1 ) , new Integer(3) )).size() );
		assertEquals( 4 , fPredicate.getSuchThat( v , "getLenght" ,
				null , new Between( new Integer( 1 ) , new Integer(4) )).size() );
		assertEquals( 5 , fPredicate.getSuchThat( v , "getLenght" ,
				null , new Between( new Integer( 1 ) , new Integer(5) )).size() );
		assertEquals( 6 , fPredicate.getSuchThat( v , "getLenght" ,
				null , new Between( new Integer( 1 ) , new Integer(6) )).size() );
		// (4,6) keeps the fixtures of length 4, 5 and 6.
		assertEquals( 3 , fPredicate.getSuchThat( v , "getLenght" ,
				null , new Between( new Integer( 4 ) , new Integer(6) )).size() );
	}
}
