/*
 * Turns a piece of news into a success or failure entry on a report.
 */
package ntut.testingspace.predicate;

public interface INewshawk {
	
	void reportGoodNews(IReport aReport, INews aNews);
	void reportBadNews(IReport aReport, INews aNews);
	
}
