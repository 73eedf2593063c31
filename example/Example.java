import ntut.testingspace.dbc.core.imp.PreconditionViolation;
import ntut.testingspace.dbc.core.internal.instrument.ContractBuilder;

/**
 * Weaves Account's contracts, defines the woven class before Account is first used, and calls it.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		// Runs before Account is first used, so new Account() below gets the woven class.
		ContractBuilder.build("Account", false, null).toClass(Example.class);

		Account account = new Account();
		System.out.println("withdraw(30) leaves " + account.withdraw(30));
		try {
			// The balance is 70 here, so 100 fails the require.
			account.withdraw(100);
		} catch (PreconditionViolation e) {
			System.out.println("withdraw(100) raises " + e);
		}
	}
}
