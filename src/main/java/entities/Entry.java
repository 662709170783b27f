package entities;

/** An entry that turns into the result it stands for. */
public interface Entry {
    Object toResult();
}
