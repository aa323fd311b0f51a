/*
 * Checks two edge cases of IntStack: a push onto 64 held values empties the stack first, and a pop
 * on an empty stack throws EmptyStackException.
 */
import static org.junit.Assert.*;

import java.util.EmptyStackException;

import org.junit.Test;

public class IntStackTest {
  @Test
  public void aFullStackClearsBeforeTheNextPush() {
    IntStack stack = new IntStack();
    for (int i = 0; i < 64; i++) stack.push(i);
    stack.push(99);
    assertEquals(1, stack.size());
    assertEquals(99, stack.pop());
  }

  @Test(expected = EmptyStackException.class)
  public void poppingAnEmptyStackThrows() {
    new IntStack().pop();
  }
}
