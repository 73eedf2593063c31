package ntut.testingspace.dbc.core.internal.instrument;

import java.util.Map;

import junit.framework.TestCase;

public class ContractRepositoryFactoryTest extends TestCase {

	/**
	 * These Class fields are static, so each one is loaded at most once and then reused by every
	 * test method in this class.
	 */
	static Class iStackFixtureClass;
	static Class stackContractFixtureClass;
	static Class stackImpFixtureClass;

	protected void setUp() throws Exception {
		super.setUp();
		// The repository is shared and static: each test starts from an empty one.
		ContractRepositoryFactory.getInterfaceContractRepository().clear();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * Test case for get an empty interface contract repository.
	 */
	public void testEmpty() {
		Map ICRepository = ContractRepositoryFactory.getInterfaceContractRepository();
		assertEquals(true, ICRepository.isEmpty());
	}
	
	/**
	 * Test case for put an interface contract into repository.
	 */
	public void testPut() {
		Map ICRepository = ContractRepositoryFactory.getInterfaceContractRepository();
		// put an interface contract into repository
		try {
			// The field is loaded lazily and rethrown as an Error, so a missing fixture class
			// fails the test instead of being caught.
			if (iStackFixtureClass == null){
				iStackFixtureClass = Class.forName("ntut.testingspace.dbc.core.internal.instrument.fixture.IStackFixture");
			}
		} catch (ClassNotFoundException e1) {
			throw new NoClassDefFoundError(e1.getMessage());
		}
		try {
			if (stackContractFixtureClass == null){
				stackContractFixtureClass = Class.forName("ntut.testingspace.dbc.core.internal.instrument.fixture.StackContractFixture");
			}
		} catch (ClassNotFoundException e2) {
			throw new NoClassDefFoundError(e2.getMessage());
		}
		// The key is the interface Class and the value is its contract Class, so lookups below
		// must use the same Class objects.
		ICRepository.put(iStackFixtureClass, stackContractFixtureClass);

		// check repository contains the key and get an interface contract
		try {
			// This and the later null checks do nothing once the first block has loaded the field.
			if (iStackFixtureClass == null){
				iStackFixtureClass = Class.forName("ntut.testingspace.dbc.core.internal.instrument.fixture.IStackFixture");
			}
		} catch (ClassNotFoundException e3) {
			throw new NoClassDefFoundError(e3.getMessage());
		}
		assertEquals(true, ICRepository.containsKey(iStackFixtureClass));
		try {
			if (stackContractFixtureClass == null){
				stackContractFixtureClass = Class.forName("ntut.testingspace.dbc.core.internal.instrument.fixture.StackContractFixture");
			}
		} catch (ClassNotFoundException e4) {
			throw new NoClassDefFoundError(e4.getMessage());
		}
		try {
			if (iStackFixtureClass == null){
				iStackFixtureClass = Class.forName("ntut.testingspace.dbc.core.internal.instrument.fixture.IStackFixture");
			}
		} catch (ClassNotFoundException e5) {
			throw new NoClassDefFoundError(e5.getMessage());
		}
		// assertEquals compares with equals, which is identity for Class objects loaded by the
		// same loader.
		assertEquals(stackContractFixtureClass, ICRepository.get(iStackFixtureClass));		
	}

	/**
	 * Test case for getting interface of a targetclass.
	 */
	public void testIntegration() {
		Map ICRepository = ContractRepositoryFactory.getInterfaceContractRepository();

		// put an interface contract into repository
		try {
			if (iStackFixtureClass == null){
				iStackFixtureClass = Class.forName("ntut.testingspace.dbc.core.internal.instrument.fixture.IStackFixture");
			}
		} catch (ClassNotFoundException e1) {
			throw new NoClassDefFoundError(e1.getMessage());
		}
		try {
			if (stackContractFixtureClass == null){
				stackContractFixtureClass = Class.forName("ntut.testingspace.dbc.core.internal.instrument.fixture.StackContractFixture");
			}
		} catch (ClassNotFoundException e2) {
			throw new NoClassDefFoundError(e2.getMessage());
		}
		ICRepository.put(iStackFixtureClass, stackContractFixtureClass);
		
		try {
			if (stackImpFixtureClass == null){
				stackImpFixtureClass = Class.forName("ntut.testingspace.dbc.core.internal.instrument.fixture.StackImpFixture");
			}
		} catch (ClassNotFoundException e6) {
			throw new NoClassDefFoundError(e6.getMessage());
		}
		// print whether each interface of stackImpFixtureClass has an interface contract
		Class[] interfaces = stackImpFixtureClass.getInterfaces();
		// This test only prints its results and asserts nothing, so it fails only if a fixture
		// class cannot be loaded.
		for (int i = 0; i < interfaces.length; i++){
			System.out.print(interfaces[i].getName());
			if (ICRepository.containsKey(interfaces[i])) {
				System.out.println(" has interface contract");
			}
			else {
				System.out.println(" does not have interface contract");
			}
		}
	}

}
