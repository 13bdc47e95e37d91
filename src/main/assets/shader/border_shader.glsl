#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
uniform float u_time;
// Shrinking circle: current and next ring, in texture coordinates of the world (0..1).
uniform float u_curRadius;
uniform vec2 u_curPos;
uniform float u_nextRadius;
uniform vec2 u_nextPos;
uniform float u_raBorderWidth;
uniform int u_keepTexture;

void main() {
    vec4 color = v_color * texture2D(u_texture, v_texCoords);
    float cur = abs(distance(v_texCoords, u_curPos) - u_curRadius);
    float next = abs(distance(v_texCoords, u_nextPos) - u_nextRadius);
    if (cur < u_raBorderWidth) {
        color = vec4(1.0, 0.3, 0.3, 0.9);
    } else if (next < u_raBorderWidth) {
        color = vec4(1.0, 1.0, 1.0, 0.7);
    } else if (u_keepTexture == 0) {
        color.rgb = color.rgb * (0.9 + 0.1 * sin(u_time));
    }
    gl_FragColor = color;
}
