/*
 * Fixed-capacity LIFO stack of ints. When it is full, push empties the whole stack before storing
 * the new value, so older entries are lost. Popped and cleared slots are reset to -1, and pop on
 * an empty stack throws EmptyStackException.
 */
import java.util.EmptyStackException;

/**
 * Stack implementation for pushing and popping integers.
 *
 */
public final class IntStack {
    private int[] data;
    private int top = 0;
    private static int capacity = 64;

    public IntStack() {
        data = new int[capacity];
    }

    public IntStack(int size) {
        data = new int[size];
        // capacity is static, so this overwrites it for every instance, including ones built with
        // the default constructor.
        capacity = size;
    }

    public final void push(int x) {
        if (top < capacity) {
            data[top++] = x;
            return;
        }
        clear();

        if (top < capacity) {
            data[top++] = x;
            return;
        }
    }

    public final int pop() {
        if (top == 0) {
            throw new EmptyStackException();
        }
        int result = data[top - 1];
        data[top - 1] = -1;
        top--;
        return result;
    }

    public final void clear() {
        int n = 0;

        while (n < capacity) {
            top = 0;
            data[n++] = -1;
        }
    }

    public final int size()
    {
        return top;
    }
}
