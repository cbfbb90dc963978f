uniform mat4 u_MVPMatrix;
uniform mat4 u_MVMatrix;
uniform vec3 u_LightPos;
attribute vec4 a_Position;
attribute vec3 a_Normal;
attribute vec4 a_Color;
varying vec4 v_Color;
void main() {
    vec3 position = vec3(u_MVMatrix * a_Position);
    vec3 normal = normalize(vec3(u_MVMatrix * vec4(a_Normal, 0.0)));
    float diffuse = max(abs(dot(normal, normalize(u_LightPos - position))), 0.3);
    v_Color = vec4(a_Color.rgb * diffuse, a_Color.a);
    gl_Position = u_MVPMatrix * a_Position;
}
