package ntut.testingspace.dbc.core.internal.instrument;

import java.util.Map;

import junit.framework.TestCase;

import ntut.testingspace.dbc.core.internal.instrument.fixture.IStackFixture;
import ntut.testingspace.dbc.core.internal.instrument.fixture.StackContractFixture;
import ntut.testingspace.dbc.core.internal.instrument.fixture.StackImpFixture;

public class ContractRepositoryFactoryTest extends TestCase {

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
		// The key is the interface Class and the value is its contract Class, so lookups below
		// must use the same Class objects.
		ICRepository.put(IStackFixture.class, StackContractFixture.class);

		// check repository contains the key and get an interface contract
		assertEquals(true, ICRepository.containsKey(IStackFixture.class));
		// assertEquals compares with equals, which is identity for Class objects loaded by the
		// same loader.
		assertEquals(StackContractFixture.class, ICRepository.get(IStackFixture.class));		
	}

	/**
	 * Test case for getting interface of a targetclass.
	 */
	public void testIntegration() {
		Map ICRepository = ContractRepositoryFactory.getInterfaceContractRepository();

		// put an interface contract into repository
		ICRepository.put(IStackFixture.class, StackContractFixture.class);
		
		// print whether each interface of StackImpFixture.class has an interface contract
		Class[] interfaces = StackImpFixture.class.getInterfaces();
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
