// Stand-in for the engine's completion callback, run when an animator finishes.
package engine.action;

public interface Action {
	void run();
}
