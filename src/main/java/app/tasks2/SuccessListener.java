/*
 * Callback that takes the result value of a task.
 */
package app.tasks2;

public interface SuccessListener<ResultT>
{
	void onSuccess(ResultT result);
}
