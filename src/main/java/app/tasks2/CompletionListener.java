/*
 * Callback that receives a task once it has completed, whether successfully or not.
 */
package app.tasks2;

public interface CompletionListener<ResultT>
{
	void onComplete(Task task);
}
