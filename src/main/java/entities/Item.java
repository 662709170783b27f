package entities;

/** An item that carries data. */
public interface Item {
    Object getData();
}
