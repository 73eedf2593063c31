import ntut.testingspace.dbc.core.IDBCSupporter;
import ntut.testingspace.dbc.core.imp.DBC;
import ntut.testingspace.dbc.core.imp.Old;

/**
 * A class with a contract: ContractBuilder.build turns its require and ensure blocks and its
 * class invariant into checks that run on each call.
 */
public class Account implements IDBCSupporter {
	private int fBalance = 100;

	public int withdraw(int anAmount) {
		DBC.beginRequire();
		// An amount equal to the balance passes and leaves 0, which the invariant still accepts.
		DBC.require("enough money", anAmount <= fBalance);
		DBC.endRequire();

		DBC.beginEnsure();
		// With fBalance 100 and anAmount 30, this expects 70.
		DBC.ensure("balance less the amount", fBalance == Old.Int(fBalance) - anAmount);
		DBC.endEnsure();

		fBalance -= anAmount;
		return fBalance;
	}

	public void classInvariant() {
		DBC.classInvariant("balance never below 0", fBalance >= 0);
	}
}
