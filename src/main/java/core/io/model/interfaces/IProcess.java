package core.io.model.interfaces;

/**
 * The type of a process class that a ProcessController registers.
 */
public interface IProcess {
}
