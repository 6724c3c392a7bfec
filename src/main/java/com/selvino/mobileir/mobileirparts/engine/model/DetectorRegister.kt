package com.selvino.mobileir.mobileirparts.engine.model

/**
 * Plain mutable register fields. All start at 0 except some of the regAddr Short fields, which
 * carry their own non-zero defaults.
 */
class DetectorRegister {
    /**
     * ADC_RST 复位complt
     */
    var adcReset = 0

    var xMin = 0

    var xMax = 0

    /**
     * rvsel[3:0] 参考 电压选择
     */
    var rvSel = 0
    /**
     * vgfid[5:0] 探测阵列偏置
     */
    var vGfid = 0

    /**
     * VDAC_trim[4:0] VDAC电压【NEW】上电复位
     */
    var vdacTrm = 0
    /**
     * refsel 可调电压 【NEW】
     */
    var refSel = 0
    /**
     * PDCAL 定标 【NEW】
     */
    var mcDelay = 0
    /**
     * p-comp 校正【NEW】
     */
    var pComp = 0


    /**
     * dvsel/ 陷阱放电 电压 【NEW】
     */
    var dvSel = 0
    /**
     * PWCTL_ADC[1:0] pdetector上电时 1，
     */
    var pwctlAdc = 0

    var pwctlCol = 0

    var pwctl = 0
    /**
     * calen  校准OFFSET使能
     */
    var calEn = 0

    /**
     * standby[3:0] 【NEW】
     */
    var standby = 0
    /**
     * idacbias【NEW】0 normal 1 idac bias 为外部参考电
     */
    var biasMode = 0
    /**
     * idac_biasV[3:0]【NEW】正 常模 式idac【调节3.3v ldo】 1.65V~ 1.95V
     */
    var idacVbias = 0
    /**
     * ADC_En 使能adc complt
     */
    var adcEn = 0
    /**
     * ck_Ns[3:0] ADC_CLK工作频率设置complt
     */
    var calN = 0


    var test = 0

    /**
     * TW_SEl  调试pga！
     */
    var twSel = 0
    /**
     * SRAM模式选择
     */
    var sramSel = 0
    /**
     * DFT_SEL 调试信号选择
     */
    var dftSel = 0
    /**
     * ADC_Dout_SEL ADC DOUT调试
     */
    var aoutSel = 0


    var yMin = 0

    var yMax = 0
    /**
     * 1bit: gain
     */
    var gain = 0

    var upCol = 0

    var upRow = 0
    /**
     * hsize中的列数
     */
    var sizeA = 0
    /**
     * hsize中的行数
     */
    var sizeB = 0
    /**
     * REG_ADD=10H
     */
    var regAddr10h: Short = 47.toShort()
    /**
     * 定标参数n
     */
    var idac = 0

    /**
     * REG＿ADD=11H  CLKS判别
     */
    var regAddr11h: Short = 0
    /**
     * REG＿ADD=12H
     */
    var regAddr12h: Short = 0
    /**
     * REG＿ADD=13H
     */
    var regAddr13h: Short = 0
    /**
     * REG＿ADD=14H
     */
    var regAddr14h: Short = 0

    /**
     * REG_ADD=15H   影响噪声定标参数n
     */
    var regAddr15h: Short = 21.toShort()
    /**
     * REG_ADD=16H
     */
    var regAddr16h: Short = 128.toShort()
    /**
     * REG_ADD=17H
     */
    var regAddr17h: Short = 128.toShort()

    /**
     * Stored as Short like its neighbours; the defaults 28 and 48 sit well inside the Short range
     * of -32768 to 32767.
     */
    var regAddr18h: Short = 28.toShort()

    var regAddr19h: Short = 48.toShort()
    /**
     * REG_ADD=1AH   影响定标参数n
     */
    var regAddr1Ah: Short = 0
    /**
     * REG_ADD=1BH   调整校正增益、时间常数
     */
    var regAddr1Bh: Short = 0

    /**
     * Only the fields named here reach the log string; xMin, xMax, yMin, yMax and every regAddr
     * value are left out. resSel and refSel are separate fields and both appear.
     */
    override fun toString(): String {
        return "sramSel=$sramSel gain=$gain upCol=$upCol upRow=$upRow sizeA=$sizeA sizeB=$sizeB twSel=$twSel " +
                "pwctlAdc=$pwctlAdc pwctlCol=$pwctlCol pwctl=$pwctl vdacTrm=$vdacTrm resSel=$resSel vGfid=$vGfid " +
                "idac=$idac aoutSel=$aoutSel calEn=$calEn biasMode=$biasMode adcEn=$adcEn calN=$calN idacVbias=$idacVbias dvSel=$dvSel" +
                " refSel=$refSel test=$test standby=$standby adcReset=$adcReset mcDelay=$mcDelay " +
                "rvSel=$rvSel dftSel=$dftSel pComp=$pComp"
    }

    /**
     * Declared after toString, but property initialisers run at construction, so resSel already
     * holds 0 whenever toString reads it.
     */
    var resSel = 0
}
