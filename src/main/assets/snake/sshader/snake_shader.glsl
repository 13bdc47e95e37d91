#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
uniform float u_curRadius;
uniform vec2 u_curPos;
uniform float u_raBorderWidth;

void main() {
    vec4 color = v_color * texture2D(u_texture, v_texCoords);
    if (abs(distance(v_texCoords, u_curPos) - u_curRadius) < u_raBorderWidth) {
        color = vec4(1.0, 0.3, 0.3, 0.9);
    }
    gl_FragColor = color;
}
