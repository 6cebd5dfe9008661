/*
 * Callback interface that receives a finished task's result of type T.
 */
package be.syderel.roularta.be.control;

public interface AsyncTaskCompleteListener<T> {

	void onTaskComplete(T result);

}
