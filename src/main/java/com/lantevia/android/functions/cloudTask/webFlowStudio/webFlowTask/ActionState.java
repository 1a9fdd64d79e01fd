/*
 * Gives each state of a single action a fixed integer code. getValue returns that code, which is
 * not the code WebFlowTaskState uses for the same name.
 */
package com.lantevia.android.functions.cloudTask.webFlowStudio.webFlowTask;

public class ActionState {
    public enum State {
        STATE_RUNNING(0),
        STATE_SUCCEED(1),
        STATE_FAILURE(2),
        STATE_CANCEL(3),
        STATE_PREPARE(4),
        STATE_START(5),
        STATE_RESUME(6),
        STATE_INTERRUPT(7),
        STATE_SUSPEND(8);

        private int state;
        State(int state) { this.state = state; }
        public int getValue() { return state; }
    }
}
