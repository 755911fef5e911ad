/*
 * Enumerates named video filter effects, each with an integer code that the constructor stores
 * unchanged in the public field filterCode. The codes fall into three groups: zero for no effect,
 * a run from 201 to 214, and a run from 501 to 563. Within each run the code rises by one per
 * constant, in the order the constants are declared.
 */
package com.um.publish;

enum EGLFilterEffect {
    /**
     * This is the only constant with code zero; every other code is positive.
     */
    EGLFilterNone(0),
    EGLFilterEffectAlpha(201),
    EGLFilterEffectLight(202),
    EGLFilterEffectContrast(203),
    EGLFilterEffectSaturation(204),
    EGLFilterEffectGray(205),
    EGLFilterEffectBlur(206),
    EGLFilterEffectMirror(207),
    EGLFilterEffectSharpen(208),
    EGLFilterEffectMosaic(209),
    EGLFilterEffectTiltShift(210),
    EGLFilterEffectOneColor(211),
    EGLFilterEffectSketch(212),
    EGLFilterEffectCopyAlpha(213),
    EGLFilterEffectColorAdjust(214),
    /**
     * From here ordinal() and filterCode no longer move together: this constant's ordinal is 15
     * but its code is 501.
     */
    EGLFilterEffectHDR(501),
    EGLFilterEffectOldTime(502),
    EGLFilterEffectLightElegant(503),
    EGLFilterEffectSunny(504),
    EGLFilterEffectBuildingShade(505),
    EGLFilterEffectReverseImg(506),
    EGLFilterEffectPhotoInTime(507),
    EGLFilterEffectMetering(508),
    EGLFilterEffectLomo(509),
    EGLFilterEffectSunshine(510),
    EGLFilterEffectSketchEx(511),
    EGLFilterEffectColorSketch(512),
    EGLFilterEffectColorSketchLayer(513),
    EGLFilterEffectCoarseCloth(514),
    EGLFilterEffectBeautify(515),
    EGLFilterEffectWatercolour(516),
    EGLFilterEffectChinesePainting(517),
    EGLFilterEffectGraySketch(518),
    EGLFilterEffectColorSketchEx(519),
    EGLFilterEffectCartoonSketch(520),
    EGLFilterEffectInkWashPainting(521),
    EGLFilterEffectInvert(522),
    EGLFilterEffectInvertColor(523),
    EGLFilterEffectInkColor(524),
    EGLFilterEffectQuiet(525),
    EGLFilterEffectColorful(526),
    EGLFilterEffectPurple(527),
    EGLFilterEffectClaret(528),
    EGLFilterEffectBronze(529),
    EGLFilterEffectCreamYellow(530),
    EGLFilterEffectCreamBlue(531),
    EGLFilterEffectInbetweening(532),
    EGLFilterEffectDream(533),
    EGLFilterEffectWarmBrown(534),
    EGLFilterEffectMagicPurple(535),
    EGLFilterEffectBlues(536),
    EGLFilterEffectLomoPurple(537),
    EGLFilterEffectPast(538),
    EGLFilterEffectNativeFall(539),
    EGLFilterEffectClean(540),
    EGLFilterEffectSoftSkin(541),
    EGLFilterEffectFastBeautify(542),
    EGLFilterEffectFastWhiten(543),
    EGLFilterEffectGaussion1D(544),
    EGLFilterEffectGaussion2D(545),
    EGLFilterEffectGaussian(546),
    EGLFilterEffectBilateral(547),
    EGLFilterEffectMeibai(548),
    EGLFilterEffectNongyu(549),
    EGLFilterEffectHuiyi(550),
    EGLFilterEffectSoftBeautify(551),
    EGLFilterEffectGlowBeautify(552),
    /**
     * Its code, 553, equals the literal passed as the seventh argument of both native processing
     * calls in GLFilter.
     */
    EGLFilterEffectToRGBA(553),
    EGLFilterEffectBoWu(554),
    EGLFilterEffectGrayEx(555),
    EGLFilterEffectHuiYiEx(556),
    EGLFilterEffectBeautyEx(557),
    EGLFilterEffectNongYuEx(558),
    EGLFilterEffectFengQing(559),
    EGLFilterEffectWuHou(560),
    EGLFilterEffectYeDian(561),
    EGLFilterEffectWhitenEx(562),
    EGLFilterEffectBeautySkin(563),
    ;
    /**
     * The field is public and not final, so any caller can overwrite a constant's code, and every
     * use of that constant sees the change.
     */
    public int filterCode;
    EGLFilterEffect(int value) {
        this.filterCode = value;
    }
}
