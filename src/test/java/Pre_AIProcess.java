// A precompiled process class, which the engine takes before the template of process "Pre".
public class Pre_AIProcess {
    public java.util.Map execute(com.ai.comframe.vm.ex.common.data.GlobalContext context) {
        // The test looks for exactly this value to tell this class from the template's.
        return java.util.Map.of("source", "precompiled");
    }
}
