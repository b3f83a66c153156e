package com.cymelia.dsupgrade;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/* 1st : curl api for creating cookie file
curl_login_cmd: provides login credentials and cookie session id stores in a file under temp folder
curl_ca_cmd: get login session cookie from the cookie file stored temp folder
curl_root_cmd: get login session cookie from the cookie file stored temp folder
*/

public class CurlExecutor {
    /**
     * Order matters: login writes the cookie jar, and the next two calls read and update it.
     */
    public static void main(String[] args) {
        String curl_login_cmd = "curl -c /tmp/xyz_cookies.txt -k https://10.15.59.150/LOGIN.cmd --data-urlencode NAME=<USERNAME_BASE64> --data-urlencode PSW=<PASSWORD_BASE64>";
        String curl_ca_cmd = "curl -k -b /tmp/xyz_cookies.txt -c /tmp/xyz_cookies.txt https://10.15.59.150/ssm/Management/CertificateManagement -HContent-Type:text/xml;charset=utf-8 -HsoapAction:'http://www.fujixerox.co.jp/2014/08/ssm/management/cert#GetCertificate' --data @/opt/workspace/devuser/CertTool/get_root_ca_cert_list_soap.xml";
        String curl_root_cmd = "curl -k -b /tmp/xyz_cookies.txt -c /tmp/xyz_cookies.txt https://10.15.59.150/ssm/Management/CertificateManagement -HContent-Type:text/xml;charset=utf-8 -HsoapAction:'http://www.fujixerox.co.jp/2014/08/ssm/management/cert#GetCertificate' --data @/opt/workspace/devuser/CertTool/get_int_ca_cert_list_soap.xml";

        execute(curl_login_cmd);
        execute(curl_ca_cmd);
        execute(curl_root_cmd);
    }

    public static void execute(String command) {
        ProcessBuilder processBuilder = new ProcessBuilder();

            // Splits on single spaces with no quote handling. Arguments cannot contain spaces, and
            // quote characters are passed literally.
            processBuilder.command(command.split(" "));

        try {

            // Every command runs in this fixed working directory.
            processBuilder.directory(new File("/opt/workspace/devuser/CertTool"));

            Process process = processBuilder.start();

            // blocking
            BufferedReader reader =
                    new BufferedReader(new InputStreamReader(process.getInputStream()));
            BufferedReader error_reader =
                    new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                System.out.println(line);
            }

            // The exit code is only printed, so a failed command does not stop the ones after it.
            int exitCode = process.waitFor();
            System.out.println("\nExited with error code : " + exitCode);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
