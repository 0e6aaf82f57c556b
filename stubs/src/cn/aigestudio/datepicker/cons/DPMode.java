// Stand-in for AigeStudio DatePicker (cn.aigestudio.datepicker.cons.DPMode): the pick mode.
package cn.aigestudio.datepicker.cons;

public enum DPMode {
    SINGLE
}
