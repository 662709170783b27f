/*
 * Abstraction for executing a Factory and returning a value of its type.
 */
package app.util;

public interface ValueProvider
{
	<T> T execute(Factory<T> factory);
	
	interface Factory<T>
	{
		T call();
	}
}
