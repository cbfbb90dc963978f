/*
 * Produces vertex and index arrays for a swept, coloured mesh. build() samples an axis from -rMax
 * to rMax, then derives a profile and the per-sample offsets in the shared radii field through
 * buildRadii. For each colour section it fills ring coordinates with fillCosine and fillSine,
 * appends vertices through writeVertex and writes index pairs into indices. getColor supplies each
 * section's rgba through colorCache, and isDuplicate, using matchStreak, decides which sections
 * are left out. build must run before createVertexBuffer and createIndexBuffer, which copy only
 * the filled prefixes of vertices and indices into direct, native-order buffers.
 */
package app.pattern;

import android.opengl.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Arrays;

import types.GradientType;

/**
 * Mesh builder for the pattern spiral. Samples the radial axis, derives a
 * radius profile from it, rotates that profile around the axis once per
 * section and writes vertex and index data for every section.
 *
 * Vertex layout written into {@code vertices}:
 * {@code position[3] + normal[3] + rgba[4]} per vertex, with rgba
 * blended between neighbouring colours near section boundaries.
 */
public final class SpiralMesh {
    public final int maxPoints;
    public final int ringCount;
    public final float thickness;

    /**
     * Per-sample offsets written by buildRadii, one per axis sample; writeVertex reads them as the
     * first component of the unnormalised normal. build reallocates this array before filling it.
     */
    public float[] radii;
    /**
     * Write cursor into radii that buildRadii appends from, so build resets it to 0 before each
     * fill.
     */
    public int radiiIndex;
    public float[] vertices;
    /**
     * Number of floats written to vertices so far, always a multiple of the 10-float stride;
     * divided by 10 it is the index of the next vertex.
     */
    public int vertexOffset;
    public short[] indices;
    public int indexCount;
    /**
     * Per-section rgba copies indexed by section number; build allocates one slot per section and
     * getColor fills them lazily, never invalidating an entry while the array lives.
     */
    public float[][] colorCache;

    public final float[] normal = new float[3];
    /**
     * Holds one vertex's 10 floats before they are copied into vertices; its length is also the
     * stride used to turn vertexOffset into a vertex index.
     */
    public final float[] vertexScratch = new float[10];
    /**
     * Counts sections skipped by isDuplicate since the last reset; -1 marks a run that was just
     * broken.
     */
    public int matchStreak = 0;

    /**
     * Example: fixedSections 12 and patternsPerDegree 3 give ringCount 16, while 5 and 3 give
     * 6.67, truncated to 6; a maxPoints above 400 is clamped to 400.
     */
    public SpiralMesh(int maxPoints, int fixedSections, int patternsPerDegree, float thickness) {
        this.maxPoints = Math.min(400, maxPoints);
        this.thickness = thickness;
        this.ringCount = (int) Math.max(1, fixedSections * 4f / patternsPerDegree);
    }

    /**
     * Fills {@code outputCos[k] = radii[k] * cos(angles[ringNum + k] + offset)},
     * wrapping the angle index at the end of {@code angles}. With
     * {@code accelerate} set, the offset is 0.8 of the gap between the start
     * angle and the following one; with {@code lastSection} set, that gap is
     * taken at the first angle instead.
     */
    public static void fillCosine(float[] radii, int ringNum, float[] angles,
                                  float[] outputCos, boolean accelerate, boolean lastSection) {
        // The offset is measured at the section's own start angle, or at index 0 for the last
        // section; when that index is the final angle, the next one wraps to index 0, so with
        // increasing angles the gap is negative.
        int advanceIndex = lastSection ? 0 : ringNum;
        float baseAngle = accelerate ? 0.8f * (angles[advanceIndex == angles.length - 1 ? 0 : advanceIndex + 1] - angles[advanceIndex]) : 0;
        for (int i = 0, output = 0; i < radii.length; ) {
            float radius = radii[i++];
            // ringNum is a local copy, advanced once per sample and wrapped to 0, so sample k uses
            // angles[(ringNum + k) % angles.length]; outputCos must be at least as long as radii.
            float angle = angles[ringNum++];
            if (ringNum == angles.length) {
                ringNum = 0;
            }
            outputCos[output++] = (float) (radius * Math.cos(baseAngle + angle));
        }
    }

    /**
     * Sine companion to {@link #fillCosine}; same stepping and offset, so
     * the (cos, sin) pair traces a circle of the given radius.
     */
    public static void fillSine(float[] radii, int ringNum, float[] angles,
                                float[] outputSin, boolean accelerate, boolean lastSection) {
        int advanceIndex = lastSection ? 0 : ringNum;
        float baseAngle = accelerate ? 0.8f * (angles[advanceIndex == angles.length - 1 ? 0 : advanceIndex + 1] - angles[advanceIndex]) : 0;
        for (int i = 0, output = 0; i < radii.length; ) {
            float radius = radii[i++];
            float angle = angles[ringNum++];
            if (ringNum == angles.length) {
                ringNum = 0;
            }
            outputSin[output++] = (float) (radius * Math.sin(baseAngle + angle));
        }
    }

    /**
     * Builds the radius profile along the spiral axis: each sample
     * {@code r} becomes {@code ||r| - rMax| * k} with
     * {@code k = tanh(atan(1 / rMax))}. Also appends to {@link #radii} an
     * offset of the opposite sign to {@code r}, limited by {@code |r|}.
     */
    public final float[] buildRadii(float[] radialAxis) {
        // Same rMax as build, so the profile matches the axis built there; thickness 3 gives rMax
        // 2 and mid = tanh(atan(0.5)) ≈ 0.433.
        float rMax = 1 + thickness / 3f;
        double mid = Math.tanh(Math.atan(1.0 / rMax));
        float[] result = new float[radialAxis.length];
        int i = 0, j = 0;
        while (i < radialAxis.length) {
            float r = radialAxis[i++];
            double r1;
            float radialFactor;
            // i has already been advanced past the current sample, so this branch matches the
            // sample at index length - 2, giving it a profile of 0 and a factor of 0.001.
            if (i == radialAxis.length - 1 || i == 0) {
                radialFactor = 0.001f;
                r1 = 0;
            } else {
                // Distance of |r| from rMax scaled by mid, and the factor is that result scaled by
                // mid again; with rMax 2, r = -1 gives r1 ≈ 0.433 and radialFactor ≈ 0.188.
                r1 = Math.abs(Math.abs(r) - rMax) * mid;
                radialFactor = (float) Math.abs(Math.abs(r1) * mid);
            }
            result[j++] = (float) r1;
            // Together the branches store -sign(r) × min(|r|, radialFactor), or 0 for r = 0; r =
            // -1 stores 0.188, and r = 0.1 (factor ≈ 0.356) stores -0.1.
            if (r < 0) {
                if (radialFactor != 0 && radialFactor > 0 - r) {
                    radii[radiiIndex++] = 0 - r;
                } else {
                    radii[radiiIndex++] = radialFactor;
                }
            } else if (r > 0) {
                if (r > radialFactor) {
                    radii[radiiIndex++] = 0 - radialFactor;
                } else {
                    radii[radiiIndex++] = 0 - r;
                }
            } else {
                radii[radiiIndex++] = 0;
            }
        }
        return result;
    }

    /**
     * Resolves the rgba for section {@code sectionNum} of {@code total}
     * sections: for gradient type 0, either the solid colour of the stop
     * this section falls on (when solidColors is set) or the colour blended
     * between that stop and the next one. Cached per section.
     */
    public final float[] getColor(PatternConfigList patternList, int total, int sectionNum) {
        // Results are cached by section number alone, so total must not change between allocations
        // of colorCache; build allocates it with total entries just before its section loop.
        if (colorCache[sectionNum] == null) {
            // Sections cycle through the configs, so with 3 configs section 7 uses config 1.
            int configIndex = sectionNum % patternList.configs.length;
            PatternConfig patternConfig = patternList.configs[configIndex];
            int patternType = GradientType.toIndex(patternConfig.patternType);
            // For gradient type 0, the config's own colorFloats array is overwritten in place
            // before being copied; other types cache a copy of it as it stands.
            float[] colorComponents = patternConfig.colorFloats;

            if (patternType == 0) {
                // Maps the section onto the weight scale. With weights {2, 3}, totalWeight 5 and
                // total 10, section 3 gives position 1.5, below the first boundary 2, so stop 0;
                // section 6 gives position 3, passes boundary 2 and stops at 1 with lastBoundary
                // 5.
                double position = patternConfig.totalWeight / (double) total * sectionNum;
                int stop = 0;
                int lastBoundary = 0;
                while (stop < patternConfig.weights.length) {
                    lastBoundary += patternConfig.weights[stop];
                    if (lastBoundary > position) {
                        break;
                    }
                    stop++;
                }

                if (patternConfig.solidColors) {
                    colorComponents[0] = (patternConfig.blueAt(stop) & 0xff) / 255f;
                    colorComponents[1] = (patternConfig.greenAt(stop) & 0xff) / 255f;
                    colorComponents[2] = (patternConfig.redAt(stop) & 0xff) / 255f;
                    colorComponents[3] = 1f;
                } else {
                    int weight = patternConfig.weights[stop];
                    // Percent progress through the current stop, from 0 up to but not including
                    // 100, used to blend toward the next stop's colour; section 3 gives 1.5 × 100
                    // / 2 = 75 and section 6 gives (3 - 2) × 100 / 3 ≈ 33.3.
                    double v = (position - (lastBoundary - weight)) * 100 / weight;
                    colorComponents[0] = PatternConfig.blendChannel(v, patternConfig.blueAt(stop), patternConfig.blueAt(stop + 1));
                    colorComponents[1] = PatternConfig.blendChannel(v, patternConfig.greenAt(stop), patternConfig.greenAt(stop + 1));
                    colorComponents[2] = PatternConfig.blendChannel(v, patternConfig.redAt(stop), patternConfig.redAt(stop + 1));
                    colorComponents[3] = 1f;
                }
            }

            // The copy keeps cached entries apart from colorFloats, which later calls for other
            // sections overwrite.
            float[] rgba = new float[4];
            System.arraycopy(colorComponents, 0, rgba, 0, colorComponents.length);
            colorCache[sectionNum] = rgba;
        }
        return colorCache[sectionNum];
    }

    public final ShortBuffer createIndexBuffer() {
        try {
            // Direct, native-order storage, as OpenGL vertex and index arrays expect; the first
            // indexCount shorts are written and the position is reset to 0. Any failure, such as
            // indices still being null before build, returns null without logging.
            ShortBuffer shortBuffer = ByteBuffer.allocateDirect(indexCount * 4).order(ByteOrder.nativeOrder()).asShortBuffer();
            shortBuffer.put(indices, 0, indexCount).position(0);
            return shortBuffer;
        } catch (Throwable t) {
            return null;
        }
    }

    public final FloatBuffer createVertexBuffer() {
        try {
            // Exactly vertexOffset floats are copied, and position 0 makes the buffer readable
            // from its start; failures are logged under the Support tag and yield null.
            FloatBuffer floatBuffer = ByteBuffer.allocateDirect(vertexOffset * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            floatBuffer.put(vertices, 0, vertexOffset).position(0);
            return floatBuffer;
        } catch (Throwable t) {
            Log.v("Support", t.getMessage());
            return null;
        }
    }

    /**
     * Builds the mesh from the pattern list. {@code accelerate} selects
     * which part of each section's profile is indexed (up to the first
     * non-negative axis sample, or the whole profile) and how large the
     * buffers are. On completion {@code vertices} and {@code indices} are
     * ready to upload via {@link #createVertexBuffer()} and
     * {@link #createIndexBuffer()}.
     */
    public final void build(PatternConfigList patternList, boolean accelerate) {
        int sections = ringCount;
        try {
            float rMax = 1 + thickness / 3f;
            float rMin = -1 * rMax;
            // Sample count along the axis: maxPoints 400 with 16 sections gives min(800, 80 × 16)
            // = 800, so stepSize = 2 × rMax / 800.
            int NUM_POINTS = Math.min(maxPoints * 2, Math.round(maxPoints * 0.2f) * sections);
            float stepSize = 2 * rMax / NUM_POINTS;
            int radiusSteps = 1;
            // Counts the samples below rMax, starting from 1 to leave a slot for the final rMax
            // sample; 800 steps give about 801, and float rounding can add one more.
            for (float r = rMin; r < rMax; ++radiusSteps) {
                r += stepSize;
            }
            float[] radialAxis = new float[radiusSteps];
            int totalRadii = 0;
            // Replays the same float accumulation as the counting loop, so it fills exactly
            // radiusSteps - 1 slots; the second sample is nudged to rMin + 0.001.
            for (float r1 = rMin; r1 < rMax; r1 += stepSize) {
                if (r1 == rMin + stepSize) {
                    radialAxis[totalRadii++] = 0.001f + rMin;
                } else {
                    radialAxis[totalRadii++] = r1;
                }
            }
            // The last slot is pinned to rMax exactly, so the axis runs from rMin to rMax
            // inclusive.
            radialAxis[totalRadii] = rMax;
            int xAxis = 1, xLoc;
            // xLoc ends at the index just before the first non-negative interior sample, and stays
            // 0 if there is none; with rMax 2 and step 0.005, sample 400 is about 0, so xLoc is
            // about 399.
            for (xLoc = 0; xAxis < radiusSteps - 1; xAxis++) {
                if (radialAxis[xAxis] >= 0) {
                    xLoc = xAxis - 1;
                    break;
                }
            }
            // Number of colour sections, by integer division: 801 samples and 16 sections give 50.
            int totalAngles = radiusSteps / sections;
            radii = new float[radiusSteps];
            radiiIndex = 0;
            float[] radiusAxis = buildRadii(radialAxis);
            float[] angles = new float[radiusAxis.length];
            float[] outputCos = new float[radiusAxis.length];
            float[] outputSin = new float[radiusAxis.length];
            // angles[i] = i × angleStep, so across all samples the angle sweeps ringCount full
            // turns; each built section reads these angles starting one index later than the
            // previous section.
            float angleStep = (float) (sections * Math.PI * 2 / angles.length);
            float angleAtPoint = 0;
            for (int i = 0; i < angles.length; i++) {
                angles[i] = angleStep * angleAtPoint;
                angleAtPoint += 1;
            }

            float[] firstColor = new float[4];
            // Each built section writes radiusSteps - 2 vertices, and the two pole vertices are
            // shared; dividing by 0.9 adds headroom, while the accelerate path, which writes only
            // xLoc vertices (about half) per section, divides by 1.9.
            int vertexPerSection = totalAngles * (radiusSteps - 2) + 2;
            vertices = new float[((int) (vertexPerSection / (accelerate ? 1.9 : 0.9))) * (3 + 3 + 4)];
            vertexOffset = 0;

            fillCosine(radiusAxis, 0, angles, outputCos, false, false);
            fillSine(radiusAxis, 0, angles, outputSin, false, false);
            // The two pole vertices, at the first and last axis samples of section 0, are written
            // first without blending, so they get indices 0 and 1 and every section's run starts
            // and ends on them.
            final short replaceIndex = writeVertex(0, radialAxis, outputCos, outputSin, firstColor, null, null);
            final short increasingIndex = writeVertex(radiusSteps - 1, radialAxis, outputCos, outputSin, firstColor, null, null);

            // A built section on the full path emits 1 + 2 × (radiusSteps - 2) + 3 indices, and
            // summed over totalAngles sections that is this numerator; the divisors scale it for
            // the shorter accelerate runs or add headroom.
            int indexCountPerSection = accelerate ?
                    (int) ((4 * totalAngles + 2 * (radiusSteps - 2) * totalAngles) / 1.7) :
                    (int) ((4 * totalAngles + 2 * (radiusSteps - 2) * totalAngles) / 0.7);
            indices = new short[indexCountPerSection];
            indexCount = 0;
            colorCache = new float[totalAngles][];
            for (int j = 0; j < totalAngles; ) {
                float[] nextPatternColors;
                float[] currentPatternColors = getColor(patternList, totalAngles, j);
                float[] prevPatternColors;
                // From here the section being built is j - 1; next wraps to section 0 after the
                // last section, and prev wraps to the last section when building section 0.
                if (totalAngles == ++j) {
                    nextPatternColors = getColor(patternList, totalAngles, 0);
                } else {
                    nextPatternColors = getColor(patternList, totalAngles, j);
                }
                if (j == 1) {
                    prevPatternColors = getColor(patternList, totalAngles, totalAngles - 1);
                } else {
                    prevPatternColors = getColor(patternList, totalAngles, j - 2);
                }
                // A skipped section emits nothing, so the index pairs of the previous built
                // section reach the next section actually written, bridging the gap.
                if (!isDuplicate(patternList, totalAngles, j - 1, currentPatternColors)) {
                    // duplicate is true only for solid-colour lists with at least 28 sections, and
                    // only when the next section's colour differs from this one.
                    boolean acceleration = patternList.configs[0].solidColors && totalAngles >= 28;
                    boolean duplicate = acceleration && !Arrays.equals(
                            totalAngles == j ? getColor(patternList, totalAngles, 0) : getColor(patternList, totalAngles, j),
                            currentPatternColors);

                    fillCosine(radiusAxis, j - 1, angles, outputCos, duplicate, j == totalAngles);
                    fillSine(radiusAxis, j - 1, angles, outputSin, duplicate, j == totalAngles);
                    // Ring coordinates for this section: sample k uses angle index j - 1 + k,
                    // wrapped, with no offset.
                    fillCosine(radiusAxis, j - 1, angles, outputCos, false, j == totalAngles);
                    fillSine(radiusAxis, j - 1, angles, outputSin, false, j == totalAngles);
                    if (accelerate) {
                        indices[indexCount++] = replaceIndex;
                        // Only samples 1 to xLoc are emitted, covering the axis up to the last
                        // negative sample; each vertex is paired with the same sample xLoc
                        // vertices later, in the next section written.
                        for (int thirdIndex = 1; thirdIndex <= xLoc; thirdIndex++) {
                            final short vertex = writeVertex(
                                    thirdIndex,
                                    radialAxis,
                                    outputCos,
                                    outputSin,
                                    currentPatternColors,
                                    nextPatternColors,
                                    prevPatternColors);
                            if (j - 1 != totalAngles - 1) {
                                indices[indexCount++] = vertex;
                                indices[indexCount++] = (short) (vertex + xLoc);
                                continue;
                            }
                            // The last section pairs with thirdIndex + 1 instead, the same sample
                            // in section 0, whose vertices start at index 2 right after the poles;
                            // section 0 is never skipped, because isDuplicate returns false for
                            // the first three sections.
                            indices[indexCount++] = vertex;
                            indices[indexCount++] = (short) (thirdIndex + 1);
                        }
                        // Each run closes with the far pole followed by the first pole twice,
                        // three of the four fixed indices counted per section.
                        indices[indexCount++] = increasingIndex;
                        indices[indexCount++] = replaceIndex;
                        indices[indexCount++] = replaceIndex;
                    } else {
                        indices[indexCount++] = replaceIndex;
                        for (int i = 1; i < radiusSteps - 1; ) {
                            final short vertex = writeVertex(
                                    i,
                                    radialAxis,
                                    outputCos,
                                    outputSin,
                                    currentPatternColors,
                                    nextPatternColors,
                                    prevPatternColors);
                            indices[indexCount++] = vertex;
                            // Same pairing over all interior samples: the matching vertex of the
                            // next section is radiusSteps - 2 further on, and the last section
                            // closes onto i + 1 in section 0.
                            if (j - 1 != totalAngles - 1) {
                                indices[indexCount++] = (short) (vertex + (radiusSteps - 2));
                            } else {
                                indices[indexCount++] = (short) (i + 1);
                            }
                            i++;
                        }
                        indices[indexCount++] = increasingIndex;
                        indices[indexCount++] = replaceIndex;
                        indices[indexCount++] = replaceIndex;
                    }
                }
            }
        } catch (Throwable t) {
            // Any exception, including running past the end of vertices or indices, is logged and
            // leaves the arrays and counters as far as they were filled.
            Log.v("Support", t.getMessage());
        }
    }

    /**
     * Emits one vertex: the normal is the normalised
     * {@code (radii[indexNum], -cos, -sin)} vector; the colour is blended
     * with the neighbouring section's colour near section boundaries when
     * {@code nextPatternColors} is non-null. Appends into {@link #vertices}
     * and returns the index of the new vertex.
     */
    public final short writeVertex(
            int indexNum,
            float[] radii,
            float[] radialPos,
            float[] axisPos,
            float[] patternColors,
            float[] nextPatternColors,
            float[] prevPatternColors) {
        // The radii parameter, holding the axis samples, shadows the field, so this.radii is
        // needed here to reach the buildRadii offsets.
        float[] transformedVertices = {
                this.radii[indexNum],
                0 - radialPos[indexNum],
                0 - axisPos[indexNum]
        };
        final float magnitude = Matrix.length(transformedVertices[0], transformedVertices[1], transformedVertices[2]);
        if (magnitude != 0) {
            normal[0] = transformedVertices[0] / magnitude;
            normal[1] = transformedVertices[1] / magnitude;
            normal[2] = transformedVertices[2] / magnitude;
        } else {
            normal[0] = 0;
            normal[1] = 0;
            normal[2] = 0;
        }
        // Position is (axis sample, cos value, sin value), so each ring turns around the first
        // coordinate axis.
        vertexScratch[0] = radii[indexNum];
        vertexScratch[1] = radialPos[indexNum];
        vertexScratch[2] = axisPos[indexNum];
        vertexScratch[3] = normal[0];
        vertexScratch[4] = normal[1];
        vertexScratch[5] = normal[2];
        // Blending happens only when neighbour colours are given and exactly one neighbour
        // differs; if both differ or both match, the section's own colour is used.
        if (nextPatternColors != null
                && (!Arrays.equals(patternColors, nextPatternColors) || !Arrays.equals(patternColors, prevPatternColors))) {
            if (Arrays.equals(patternColors, nextPatternColors) || Arrays.equals(patternColors, prevPatternColors)) {
                // valPercent runs from 0 to about 2 along the samples, so only the first quarter
                // is blended: sample 0 mixes 50/50, and with 801 samples sample 100 gives about
                // 0.25, that is 0.75 of this colour and 0.25 of the neighbour that differs.
                float valPercent = indexNum * 2f / radii.length;
                if (valPercent <= 0.5f) {
                    if (Arrays.equals(patternColors, prevPatternColors)) {
                        vertexScratch[6] = patternColors[0] * (valPercent + 0.5f)
                                + nextPatternColors[0] * (0.5f - valPercent);
                        vertexScratch[7] = patternColors[1] * (valPercent + 0.5f)
                                + nextPatternColors[1] * (0.5f - valPercent);
                        vertexScratch[8] = patternColors[2] * (valPercent + 0.5f)
                                + nextPatternColors[2] * (0.5f - valPercent);
                        vertexScratch[9] = patternColors[3] * (valPercent + 0.5f)
                                + nextPatternColors[3] * (0.5f - valPercent);
                    } else {
                        vertexScratch[6] = patternColors[0] * (valPercent + 0.5f)
                                + (0.5f - valPercent) * prevPatternColors[0];
                        vertexScratch[7] = patternColors[1] * (valPercent + 0.5f)
                                + (0.5f - valPercent) * prevPatternColors[1];
                        vertexScratch[8] = patternColors[2] * (valPercent + 0.5f)
                                + (0.5f - valPercent) * prevPatternColors[2];
                        vertexScratch[9] = patternColors[3] * (valPercent + 0.5f)
                                + (0.5f - valPercent) * prevPatternColors[3];
                    }
                } else {
                    vertexScratch[6] = patternColors[0];
                    vertexScratch[7] = patternColors[1];
                    vertexScratch[8] = patternColors[2];
                    vertexScratch[9] = patternColors[3];
                }
            } else {
                vertexScratch[6] = patternColors[0];
                vertexScratch[7] = patternColors[1];
                vertexScratch[8] = patternColors[2];
                vertexScratch[9] = patternColors[3];
            }
        } else {
            vertexScratch[6] = patternColors[0];
            vertexScratch[7] = patternColors[1];
            vertexScratch[8] = patternColors[2];
            vertexScratch[9] = patternColors[3];
        }

        System.arraycopy(vertexScratch, 0, vertices, vertexOffset, vertexScratch.length);

        // The index is taken before vertexOffset advances, so the first vertex after build's reset
        // is 0.
        final short vertexIndex = (short) (vertexOffset / vertexScratch.length);
        vertexOffset += vertexScratch.length;
        return vertexIndex;
    }

    /**
     * Reports sections whose colour equals that of their two neighbours on
     * each side; such sections are skipped during mesh assembly. The run of
     * skipped sections is counted in {@link #matchStreak} and broken once it
     * exceeds {@code sections / 16}.
     */
    public final boolean isDuplicate(PatternConfigList patternList, int sections, int currentPoint, float[] currentColor) {
        // Sections 0 to 2, the last three, and lists with fewer than 28 sections are never
        // skipped, and each of these calls resets the streak.
        if (currentPoint <= 2 || currentPoint >= sections - 3 || sections < 28) {
            matchStreak = 0;
            return false;
        }
        // These lookups fill colorCache even when the streak checks below return false.
        float[] topSecond = getColor(patternList, sections, currentPoint - 2);
        float[] topFirst = getColor(patternList, sections, currentPoint - 1);
        float[] bottomFirst = getColor(patternList, sections, currentPoint + 1);
        float[] bottomSecond = getColor(patternList, sections, currentPoint + 2);
        if (matchStreak == -1) {
            matchStreak = 0;
            return false;
        }
        // With 50 sections the limit is 3: four skips raise matchStreak to 4, the next call sets
        // it to -1 and builds, and the one after resets it to 0 and also builds. A section that
        // does not match returns false without touching the count.
        if (matchStreak > sections / 16) {
            matchStreak = -1;
            return false;
        }
        // The comparisons chain through topFirst and bottomFirst, so they hold only when all five
        // colours, two before, this one and two after, are equal.
        if (Arrays.equals(topSecond, bottomFirst)
                && Arrays.equals(topFirst, bottomFirst)
                && Arrays.equals(topFirst, bottomSecond)
                && Arrays.equals(currentColor, bottomFirst)) {
            matchStreak++;
            return true;
        }
        return false;
    }
}
