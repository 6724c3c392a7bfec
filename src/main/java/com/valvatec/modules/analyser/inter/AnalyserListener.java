package com.valvatec.modules.analyser.inter;

/**
 * Handed to the analyser views by whoever draws them; the views keep no use for it and
 * AnalyserFactory passes null.
 */
public interface AnalyserListener {
}
